/*
 * Reports whether a user is logged in, using the in-memory singleton, and opens the login dialog
 * on request.
 */
package com.gallevia.cloudplatform.common.utility;

import android.content.Context;
import android.os.Handler;

import com.gallevia.cloudplatform.common.util.UserSingleton;
import com.gallevia.cloudplatform.common.view.Login;
import com.gallevia.cloudplatform.main.bean.SysUser;

public class UserLoginUtility {

    public static boolean isLogin(){
        boolean isLogin = false;
        SysUser user = UserSingleton.getInstance().getSysUser();

        String token = UserSingleton.getInstance().getToken();

        // Logged in requires a user with a client id and a non-empty token. After clearUser, the
        // user is null and the token is "", so both checks fail. Only memory is checked, not saved
        // preferences.
        if (user != null && user.getClientId() != null
                && token != null && token.length() > 0) {
            isLogin = true;
        }

        return isLogin;
    }

    public static void showLoginDialog(Context context,Handler handeHandler) {
        Login login = new Login(context, handeHandler);
        login.showLoginDialog();
    }
}

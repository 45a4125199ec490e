/*
 * Holds the logged-in user and token in one eagerly created shared instance and mirrors them into
 * persistent storage. saveUser writes the user's fields, the serialized user object and the token,
 * and updates the in-memory copies. It then resumes push if push is stopped and sets the push
 * alias to the client id. clearUser blanks the stored identity fields and the token, drops the
 * in-memory user, logs out of the video SDK and stops push. The in-memory user and token are what
 * UserLoginUtility.isLogin reads.
 */
package com.gallevia.cloudplatform.common.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.gallevia.cloudplatform.common.utility.ObjUtil;
import com.gallevia.cloudplatform.common.utility.SharedPreferencesUtil;
import com.gallevia.cloudplatform.jpush.JpushSinglon;
import com.gallevia.cloudplatform.main.bean.SysUser;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;

public class UserSingleton {

    /**
     * The instance is created when the class initialises, so getInstance never returns null and
     * needs no locking.
     */
    private static UserSingleton ourInstance = new UserSingleton();

    public static UserSingleton getInstance() {
        return ourInstance;
    }
    private String token;
    private SysUser sysUser;

    private Context mContext;
    /**
     * This field changes only through setUserType. saveUser writes the user type to preferences
     * but leaves this field as it is.
     */
    private String userType;

    private UserSingleton() {
    }

    public SysUser getSysUser() {
        return sysUser;
    }

    public void setSysUser(SysUser sysUser) {
        this.sysUser = sysUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void saveUser(Context mContext, SysUser mUser, String token) {

        // Only the application context is kept, so the singleton does not keep an Activity alive.
        this.mContext = mContext.getApplicationContext();
        SharedPreferencesUtil.save(mContext,"userType",mUser.getUi_userType());
        SharedPreferencesUtil.save(mContext,"ucode",mUser.getClientId());
        SharedPreferencesUtil.save(mContext,"userName",mUser.getNickname());
        SharedPreferencesUtil.save(mContext,"userPhone",mUser.getPhone());
        SharedPreferencesUtil.save(mContext,"userPwd",mUser.getPassword());
        SharedPreferencesUtil.save(mContext,"expertNum",mUser.getExpertNum());
        SharedPreferencesUtil.save(mContext,"refferCode",mUser.getRefferCode());
        SharedPreferencesUtil.save(mContext,"eId",mUser.geteId());

        // These three optional values are written only when present, so a value saved for an
        // earlier user stays in storage when the new user has none.
        if (mUser.getUi_weixinOpenId() != null)
            SharedPreferencesUtil.save(mContext,"userTypeWx",mUser.getUi_weixinOpenId());
        if (mUser.getUi_qqOpenId() != null)
            SharedPreferencesUtil.save(mContext,"userTypeQQ",mUser.getUi_qqOpenId());
        if (mUser.geteHistoryName() != null)
            SharedPreferencesUtil.save(mContext,"userEHistoryName",mUser.geteHistoryName());
        ObjUtil.saveObject(mContext, "user", mUser);
        setSysUser(mUser);

        SharedPreferencesUtil.save(mContext,"token",token);
        setToken(token);

        /**用户登录以后 恢复推送并设置别名 */
        if(JPushInterface.isPushStopped(mContext)){
            JPushInterface.resumePush(mContext);
        }
        JpushSinglon.getInstance().setAlias(mContext,mUser.getClientId());

    }

    public void clearUser(Context mContext){
        this.mContext = mContext.getApplicationContext();
        // userType, expertNum, refferCode, eId and the optional ids are not blanked here, so they
        // stay in storage after logout.
        SharedPreferencesUtil.save(mContext,"ucode","");
        SharedPreferencesUtil.save(mContext,"userName","");
        SharedPreferencesUtil.save(mContext,"userPhone","");
        SharedPreferencesUtil.save(mContext,"userPwd","");
        ObjUtil.saveObject(mContext, "user", "");
        setSysUser(null);
        SharedPreferencesUtil.save(mContext,"token","");
        // The token becomes an empty string, not null. isLogin treats both as logged out because
        // it also checks the length.
        setToken("");
        QualerexVideoMgr.getInstance().logout();
        /**注销以后 停止推送 */
        JPushInterface.stopPush(mContext);
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}

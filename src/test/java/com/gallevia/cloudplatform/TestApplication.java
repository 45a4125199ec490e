package com.gallevia.cloudplatform;

import com.gallevia.cloudplatform.common.network.ServerUrlEnum;
import com.gallevia.cloudplatform.common.util.ScreenUtils;
import com.gallevia.cloudplatform.common.util.UserSingleton;

/**
 * The app's Application as the tests run it (robolectric.properties): first points the app at the stand-in server,
 * the one named by the system property "server.url" or a fresh one in-process, since onCreate already posts.
 * Each test is a fresh start of the app, so the app's static state of the last test is cleared first.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        UserSingleton.getInstance().setSysUser(null);
        UserSingleton.getInstance().setToken(null);
        ScreenUtils.isActive = 0;
        String url = System.getProperty("server.url");
        if (url == null || url.isEmpty()) {
            TestServer.launch();
        } else {
            ServerUrlEnum.BASE_URL.setMethod(url);
        }
        super.onCreate();
    }
}

package com.gallevia.cloudplatform;

import com.gallevia.cloudplatform.common.network.ServerUrlEnum;

/**
 * The app's Application as the tests run it (robolectric.properties): first points the app at the stand-in server,
 * the one named by the system property "server.url" or a fresh one in-process, since onCreate already posts.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        String url = System.getProperty("server.url");
        if (url == null || url.isEmpty()) {
            TestServer.launch();
        } else {
            ServerUrlEnum.BASE_URL.setMethod(url);
        }
        super.onCreate();
    }
}

/*
 * Registers the device's push alias with JPush through one shared instance. setAlias saves the
 * application context and posts a message to a Handler, which calls setAliasAndTags with the alias
 * and null tags. The result callback re-posts the same alias after 60 seconds on code 6002 while
 * the network is available, and it logs any other non-zero code. setAlias must run before any
 * callback, since both read the saved context.
 */
package com.gallevia.cloudplatform.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gallevia.cloudplatform.common.log.ShowLogger;
import com.gallevia.cloudplatform.common.network.NetAvailable;

import java.util.Set;

public class JpushSinglon {
    /**
     * Created when the class is first loaded, and the no-arg Handler below binds to that thread's
     * Looper, so the first use must happen on a thread that has a Looper.
     */
    private static JpushSinglon ourInstance = new JpushSinglon();
    private static final int MSG_SET_ALIAS = 1001;
    private Context context;

    public static JpushSinglon getInstance() {
        return ourInstance;
    }

    private JpushSinglon() {

    }
    public void setAlias(Context context,String ucode){
        // Keeping only the application context stops the singleton from holding an Activity.
        this.context=context.getApplicationContext();
        String alias=ucode;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // timeout: retry after 60s if the network is available
                    if (NetAvailable.isInternetAvailable(context)) {
                        // Retries repeat as long as each attempt returns 6002 while the network is
                        // up.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default: {
                    String logs = "Failed with errorCode = " + code;
                    ShowLogger.e("JpushSinglon", logs);
                    break;
                }
            }
        }

    };
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:

                    String alias = "";
                    // A null or empty alias becomes "" before it is passed to JPush.
                    if (!TextUtils.isEmpty((String) (msg.obj))) {
                        alias = (String) msg.obj;
                    }
                    ShowLogger.e("------------------------",alias);
                    JPushInterface.setAliasAndTags(context, alias, null, mAliasCallback);
                    break;

                default:
            }
        }
    };
}

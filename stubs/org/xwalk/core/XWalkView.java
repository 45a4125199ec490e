// Stand-in for Crosswalk's XWalkView (org.xwalk, not served by any registry): a plain renderer that draws
// nothing. It keeps the loaded URL and the JavaScript interface objects, reports each load to the UI
// client as started and then finished, and lets a page's call reach an interface's @JavascriptInterface method.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final XWalkSettings mSettings = new XWalkSettings();
    private final Map<String, Object> mInterfaces = new HashMap<>();
    private XWalkUIClient mUIClient = new XWalkUIClient(this);
    private String mUrl;
    private boolean mDestroyed;

    public XWalkView(Context context) {
        super(context);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
    }

    public XWalkSettings getSettings() {
        return mSettings;
    }

    public void addJavascriptInterface(Object object, String name) {
        mInterfaces.put(name, object);
    }

    /** The page calls window.name.method(args): only methods marked @JavascriptInterface are reachable. */
    public Object callJavascriptInterface(String name, String method, Object... args) throws Exception {
        Object target = mInterfaces.get(name);
        if (target == null) {
            throw new IllegalArgumentException("no interface " + name);
        }
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    public void loadUrl(final String url) {
        if (mDestroyed) {
            return;
        }
        mUrl = url;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUIClient.onPageLoadStarted(XWalkView.this, url);
                mUIClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
            }
        });
    }

    public String getUrl() {
        return mUrl;
    }

    public void resumeTimers() {
    }

    public void pauseTimers() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

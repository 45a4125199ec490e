// Stand-in for Crosswalk's XWalkUIClient (org.xwalk, not served by any registry): page-load callbacks.
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus {FINISHED, FAILED}

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}

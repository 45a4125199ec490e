// Stand-in for Crosswalk's XWalkResourceClient (org.xwalk, not served by any registry).
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    /** Asked when the page navigates to url; false lets the view load it. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}

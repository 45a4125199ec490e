// Stand-in for Crosswalk's XWalkDialogManager (org.xwalk, not served by any registry). The stand-in
// renderer is always present, so it never has a runtime download or error dialog to show.
package org.xwalk.core;

public class XWalkDialogManager {
}

// Stand-in for Crosswalk's XWalkUIClient: the callback XWalkView reports finished loads to.
package org.xwalk.core;

public class XWalkUIClient {
    public enum LoadStatus { FINISHED }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}

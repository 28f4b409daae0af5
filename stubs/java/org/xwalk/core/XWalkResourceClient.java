// Stand-in for Crosswalk's XWalkResourceClient: the callback XWalkView reports finished loads to.
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}

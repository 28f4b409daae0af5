/*
 * Drives an SVG document shown in a Crosswalk web view by running JavaScript that removes and
 * appends elements by id. The constructor hooks page-load completion to a local notification, so
 * listeners learn when the page from loadUrl is ready. Path edits should follow that notification,
 * since the scripts need the loaded DOM.
 */
package com.adobe.creativeapps.shape.internal;

import com.adobe.creativelib.shape.cornu.IShapeSmoothPathViewControllerDelegate;
import com.adobe.creativelib.shape.utils.LocalEventIDs;
import com.adobe.creativelib.shape.utils.LocalNotificationCenter;

import java.util.ArrayList;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class ShapeSVGWebViewController implements IShapeSmoothPathViewControllerDelegate {

    private final XWalkView _webView;

    public ShapeSVGWebViewController(XWalkView webView) {
        _webView = webView;
        // Each finished load posts ShapeSmoothWebViewLoadFinished with no payload, including loads
        // started by reload.
        _webView.setResourceClient(new XWalkResourceClient(webView) {
            @Override
            public void onLoadFinished(XWalkView view,
                                       String url) {
                LocalNotificationCenter.Instance().postNotification(LocalEventIDs.ShapeSmoothWebViewLoadFinished, null);
            }
        });
    }

    @Override
    public void loadUrl(String htmlUrl) {
        // The cache is cleared and the current page reloaded without cache before the new URL
        // loads, so a regenerated page at the same URL is not served stale.
        _webView.clearCache(true);
        _webView.reload(XWalkView.RELOAD_IGNORE_CACHE);
        _webView.load(htmlUrl, null);
    }

    private void removeDomElement(String elemId) {
        // If no element has this id, e is null and the script throws inside the page, and the null
        // callback means no result reaches Java.
        String elementRemoveCode = String.format("var e=document.getElementById(\"%s\"); e.parentNode.removeChild(e)", elemId);
        _webView.evaluateJavascript(elementRemoveCode, null);
    }

    @Override
    public void replacePathElement(String pathId, String newPathHtmlText, String newPathCSSStyle) {
        // The removal runs first so the id stays unique. The replacement is appended at the end of
        // the svg, so it now draws above the other elements.
        removeDomElement(pathId);
        addNewElement(pathId, newPathHtmlText, newPathCSSStyle);
    }

    @Override
    public void deleteEdges(ArrayList<String> deletedEdges) {

        for (String deletedEdge : deletedEdges) {
            removeDomElement(deletedEdge);
        }
    }

    private void addNewElement(String pathId, String newPathHtmlText, String newPathCSSStyle) {
        // The arguments are put into the script without escaping, so each must be valid inside its
        // quoted literal. The group goes into the first svg element in the body.
        String addElementCode = String.format(
                "var g=document.createElementNS(\"http://www.w3.org/2000/svg\",'g');" +
                        " g.innerHTML=\"%s\";" +
                        "g.setAttribute(\"id\",\"%s\");" +
                        " g.setAttribute(\"class\",\"%s\");" +
                        " document.body.querySelector('svg').appendChild(g);", newPathHtmlText, pathId, newPathCSSStyle);

        _webView.evaluateJavascript(addElementCode, null);

    }
}

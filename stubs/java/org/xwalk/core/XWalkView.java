// Stand-in for Crosswalk's XWalkView (a browser engine, not served): a plain replacement that
// shows pages in a framework WebView and, after each load, reports the finished load to the
// resource and UI clients on the main looper, so the app's flow goes on even where the WebView
// loads nothing (as under Robolectric).
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_IGNORE_CACHE = 1;

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;
    private boolean destroyed;

    public XWalkView(Context context, Activity activity) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void load(String url, String content) {
        if (content != null) {
            webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (resourceClient != null) {
                resourceClient.onLoadFinished(this, url);
            }
            if (uiClient != null) {
                uiClient.onPageLoadStopped(this, url, XWalkUIClient.LoadStatus.FINISHED);
            }
        });
    }

    public void reload(int mode) {
        if (mode == RELOAD_IGNORE_CACHE) {
            webView.clearCache(true);
        }
        webView.reload();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void onDestroy() {
        destroyed = true;
        removeView(webView);
        webView.destroy();
    }
}

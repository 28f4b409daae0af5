/*
 * Shows a library's collaboration page inside a WebView. onResume starts a LibraryURLFetcher,
 * which trades the current access token for a one-time "jump" URL and then loads that URL into the
 * WebView. When the collaborate page finishes loading, a JavaScript poller waits for the dialog
 * element and then calls back through AndroidCallBack, which swaps the spinner for the WebView and
 * sets pageLoaded. A network observer is registered in onResume and removed in onPause. It
 * switches between the no-network view and a fresh fetch as reachability changes.
 */
package com.adobe.creativeapps.shape.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.adobe.creative.apps.shape.common.utils.ConnectionUtils;
import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.activity.base.ShapeBaseActivity;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class LibraryCollaborationActivity extends ShapeBaseActivity{
    @Override
    public String getActivityName() {
        return this.getLocalClassName();
    }

    private WebView webview;
    /**
     * Intent extra key; callers must put the library id under this key so onCreate can read it.
     */
    public static String LIBRARY_ID = "current_library_id";

    private String libraryId;
    private  Boolean IMS_PRODUCTION = true;
    private ImageView toolBarBackButton;
    private ProgressBar progressBar;

    private AdobeNetworkReachability.AdobeNetworkStatus networkStatus;

    private LinearLayout noNetworkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_library_collaboration);
            toolBarBackButton = (ImageView) findViewById(R.id.collaborate_back_button);
            noNetworkView = (LinearLayout) findViewById(R.id.no_network_view);
            toolBarBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent; the value is passed as-is to
            // every fetch.
            this.libraryId = intent.getStringExtra(LIBRARY_ID);

            this.webview = (WebView) findViewById(R.id.CollaborateView);
            this.webview.getSettings().setJavaScriptEnabled(true);
            this.webview.setWebViewClient(new MyWebViewClient());
            // The name "injectedObject" must match the global the script in MyWebViewClient calls;
            // renaming one side breaks the ready callback.
            this.webview.addJavascriptInterface(new AndroidCallBack(), "injectedObject");

            this.progressBar = (ProgressBar) findViewById(R.id.collaborate_progress_bar);
    }

    /**
     * Set only by AndroidCallBack once the dialog is on screen, so later resumes skip refetching a
     * page that already loaded.
     */
    private boolean pageLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkObserver();
        // A fetch starts only when online and the page is not yet shown; offline always falls back
        // to the no-network view, even if the page had loaded.
        if (ConnectionUtils.isNetworkConnected(this)) {
            if(!pageLoaded) {
                progressBar.setVisibility(View.VISIBLE);
                this.webview.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
                new LibraryURLFetcher().execute(libraryId);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            this.webview.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    private Observer networkReachabilityObserver = null;
    /**
     * The lambda is created once and reused, so onPause removes the same instance that each
     * onResume adds.
     */
    private void registerNetworkObserver() {

        if(null == this.networkReachabilityObserver){
            this.networkReachabilityObserver = (observable, data) -> {

                AdobeNotification notificationRef = (AdobeNotification) data;
                // The status comes from the notification's info map; a missing key leaves a null
                // status, and the switch below would then throw.
                LibraryCollaborationActivity.this.networkStatus = (AdobeNetworkReachability.AdobeNetworkStatus) notificationRef.getInfo().get("AdobeNetworkReachabilityStatusKey");
                // Both reachable cases restart loading the same way; unlisted status codes change
                // nothing.
                switch (LibraryCollaborationActivity.this.networkStatus.networkStatusCode) {
                    case AdobeNetworkNotReachable:
                        LibraryCollaborationActivity.this.onNetworkGone();
                        break;
                    case AdobeNetworkReachableViaMobileData:
                        LibraryCollaborationActivity.this.onNetworkRestored();
                        break;
                    case AdobeNetworkReachableViaWiFi:
                        LibraryCollaborationActivity.this.onNetworkRestored();
                        break;
                    default:
                        break;
                }

            };
        }

        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, this.networkReachabilityObserver);
    }

    private void unRegisterNetworkObserver() {
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().removeObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, this.networkReachabilityObserver);
    }

    private void onNetworkGone() {
        progressBar.setVisibility(View.GONE);
        this.webview.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a new fetch even when pageLoaded is already true, and hides the WebView until the
     * injected callback fires again for the new page.
     */
    private void onNetworkRestored() {
        new LibraryURLFetcher().execute(libraryId);
        progressBar.setVisibility(View.VISIBLE);
        this.webview.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * Paired with registration in onResume so no status change reaches a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unRegisterNetworkObserver();
    }

    /**
     * Each execute() needs a new instance, so responseURL always starts empty for every fetch; it
     * is written on the background thread and read in onPostExecute.
     */
    private class LibraryURLFetcher extends AsyncTask<String, Void, String> {
        String responseURL = "";
        @Override
        protected void onPostExecute(final String success) {
          super.onPostExecute(success);
            // Loads the field set by performPostCall, which holds the same value as the result.
            // After any failure it is still the empty string: the spinner stops and the
            // connection message shows instead.
            if (responseURL.isEmpty()) {
                onNetworkGone();
                return;
            }
            webview.loadUrl(responseURL);
        }

        @Override
        protected String doInBackground(String... id) {
            // Only the first argument is used; the callers always pass exactly one id.
            return performPostCall(id[0]);
        }

        /**
         * Runs on the background thread. It POSTs a form to the IMS host's /jumptoken/v1 and
         * returns the "jump" field of the JSON reply, or "" after any failure.
         */
        public String performPostCall(String libraryId) {

            String imsURL = AdobeAuthIdentityManagementService.getSharedInstance().getImsHost();

            // The query ends with dialog=collaborateEmbedded, which is the suffix onPageFinished
            // looks for before it injects its poller.
            String targetURL = "https://assets.adobe.com/assets/libraries/" + libraryId + "?feature_set=f9ofvktxnw&dialog=collaborateEmbedded";
            String postURL = imsURL + "/jumptoken/v1";
            String accessToken = AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken();

            try {
                // Setting up connection for api call
                URL url = new URL(postURL);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each wait up to 15000 ms (15 s) before throwing, which the
                // catch below turns into an empty result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // Needed to send a request body; without it getOutputStream throws.
                conn.setDoOutput(true);

                // Form parameters for the jump token request
                HashMap<String, String> postDataParams = new HashMap<String, String>(5);
                postDataParams.put("bearer_token", accessToken);
                postDataParams.put("target_client_id", "YOUR_TARGET_CLIENT_ID");
                postDataParams.put("target_redirect_uri", targetURL);
                postDataParams.put("target_scope", "openid,creative_cloud,read_organizations,additional_info.screen_name,additional_info.secondary_email");
                postDataParams.put("target_response_type", "token");

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                String postDataParameters  = getPostDataString(postDataParams);
                writer.write(postDataParameters);

                writer.flush();
                writer.close();
                os.close();
                // Closing the writer first completes the body; getResponseCode then sends the
                // request and blocks for the reply.
                int responseCode=conn.getResponseCode();
                // Only 200 is read. For example, a 401 sets responseURL to "" and throws
                // HttpException("401"), which the catch absorbs.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder formatted = new StringBuilder();
                    String line;
                    while ((line=br.readLine()) != null) {
                        formatted.append(line);
                    }
                    br.close();
                    conn.disconnect();

                    // A non-JSON body or a missing "jump" key throws JSONException here, so
                    // responseURL keeps its empty value.
                    JSONObject obj = new JSONObject(formatted.toString());
                    responseURL = obj.getString("jump");
                }
                else {
                    responseURL = "";
                    throw new HttpException(responseCode + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseURL;
        }

        /**
         * Builds an application/x-www-form-urlencoded body, e.g. {a="x y", b="z"} gives
         * "a=x+y&b=z". The pair order follows HashMap iteration and is not fixed. A null value
         * makes URLEncoder throw, which performPostCall's catch absorbs.
         */
        private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            for(Map.Entry<String, String> entry : params.entrySet()){
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            return result.toString();
        }

    }
    // Custom WebView Client for injecting Javascript
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }
        @Override
        public void onPageFinished(WebView view, String url) {

            // Earlier pages in the redirect chain skip injection; only the final collaborate page,
            // whose URL ends with that suffix plus '#', gets the poller.
            if (url.endsWith("dialog=collaborateEmbedded#") ) {
                // Setting up a Javascript timer to check when the dialog loads on DOM
                view.loadUrl(      "javascript: var myTimer = setInterval(isCollaborateReady, 3000);\n" +
                        "function isCollaborateReady() {\n" +
                        "    var div = document.getElementById('collaborate-dialog');\n" +
                        "    if (div!=undefined) {\n" +
                        "        window.clearInterval(myTimer);"+
                        "        injectedObject.javaScriptCallback();\n"+
                        "    }}\n");


            }
        }
    }

    // Called from the injected script once the dialog is on the page: hide the progress bar and show the webview
    class AndroidCallBack {
        @JavascriptInterface
        public void javaScriptCallback() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // INVISIBLE keeps the bar's layout space, unlike the GONE used elsewhere;
                    // setting pageLoaded stops the next onResume from refetching.
                    progressBar.setVisibility(View.INVISIBLE);
                    webview.setVisibility(View.VISIBLE);
                    pageLoaded = true;
                }

            } );
        }
    }
}

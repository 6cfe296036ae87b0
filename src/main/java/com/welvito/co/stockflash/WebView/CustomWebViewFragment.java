/*
 * Fragment that shows a page in a WebView, chosen by setUrl before the view is created.
 * onCreateView always sets up the comment mode first: a client that keeps navigation to two hosts,
 * a chrome client that opens popup windows in a second WebView over the first, and a user agent
 * tagged with the app version. When isFbComment is false, loadBasic then replaces the client with
 * one that turns app-scheme links into deep-link or login calls on the host activity. The popup
 * WebView is shared state in mWebViewPop, created by onCreateWindow and torn down when the page
 * signals a popup close, after which the comments are reloaded.
 */
package com.welvito.co.stockflash.WebView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DeviceInfo;

public class CustomWebViewFragment extends Fragment {

    private WebView webView;
    private FrameLayout mContainer;
    private WebView mWebViewPop;
    private ProgressBar progressBar;
    private String targetUrl = "";
    private boolean isFbComment = true;

    private final static String ZH = "zh";
    private final static String EN = "en";
    private final static String CN = "cn";

    private String BASE_DOMAIN = "http://static.tradeapp.example";
    private String PATH_URL = "/fb.html";

    /**
     * Stays "0" until onCreateView reads the device value, which happens before loadComments
     * builds the user agent.
     */
    private String appVersion = "0";

    ///////////////////////
    // Listener for App //
    ///////////////////////

    public interface CustomWebViewFragmentListener {
        void deepLinkingFromWebView(String deeplink, String deeplinkID);
        void LaunchLoginFromWebView(boolean fromWebview, String callbackUrl);
    }
    private CustomWebViewFragmentListener customWebViewFragmentListener;

    /////////////////////////////////
    // LifeCycle of the Fragment //
    /////////////////////////////////

    @Override
    public void onAttach(Context context) {
        // The host context must implement CustomWebViewFragmentListener, otherwise this cast
        // throws ClassCastException.
        customWebViewFragmentListener = (CustomWebViewFragmentListener) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_web_view_fragment, container, false);

        // Views must be found before loading, since loadComments returns early while webView is
        // null.
        initView(rootView);

        appVersion = DeviceInfo.getAppVersion();

        // Load content
        loadComments();
        // isFbComment starts true, so without setUrl only the comment setup is used.
        if (!isFbComment) {
            loadBasic();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void initView(View view) {
        mContainer = view.findViewById(R.id.custom_webview_container);
        webView = view.findViewById(R.id.custom_webview);
        progressBar = view.findViewById(R.id.custom_webview_progress_bar);
        // Range 0 to 100 matches the progress values sent to onProgressChanged.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    private void loadBasic() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view,
                        error.getErrorCode(),
                        error.getDescription().toString(),
                        request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });
        webView.setWebViewClient(new DeepLinkCheckerWebViewClient());
        // targetUrl is read here and in loadComments; calling setUrl after the view is created
        // does not reload the page.
        webView.loadUrl(targetUrl);
    }

    private void loadComments() {

        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new UriWebViewClient());
        webView.setWebChromeClient(new UriChromeClient());
        // Handle facebook user agent

        String fbUserAgent = webView.getSettings().getUserAgentString();
        // The check keeps the tag from being appended again on each reload after a popup closes;
        // with version 2.3 the agent ends in tradeapp/2.3.
        if (!fbUserAgent.endsWith("tradeapp/" + appVersion)) {
            fbUserAgent = fbUserAgent + "tradeapp/" + appVersion;
            webView.getSettings().setUserAgentString(fbUserAgent);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Lets page scripts open windows, which arrive in UriChromeClient.onCreateWindow.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // Mixed content and third-party cookies are only configured on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.loadUrl(targetUrl);

        webView.setMinimumHeight(200);
    }

    /**
     * Must be called before the view is created, since both loads run in onCreateView.
     */
    public void setUrl(String url, boolean isFBComment){
        targetUrl = url;
        isFbComment = isFBComment;
    }

    /////////////
    // Listener //
    /////////////

    private class DeepLinkCheckerWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                /**
                 * Handle the Deeplink
                 */

                if(url.contains("market://")) {
                    // market links are consumed, so the WebView does not try to load them.
                    return true;
                }


                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.equals("intent") ||
                        scheme.equals("tradeapp") ||
                        scheme.equals("tradeappdev")) {
                    String controller = uri.getHost();
                    if(!controller.equals("login")) {
                        customWebViewFragmentListener.deepLinkingFromWebView(controller,uri.getLastPathSegment());
                        return true;
                    } else { // Deal with Login case
                        // The format
                        // "<scheme>://login?event_type=1&url=<encoded callback url>"
                        String loginUrl = uri.getQueryParameter("url");
                        String loginEvent = uri.getQueryParameter("event_type");
                        // Login is launched only when both query values are present and event_type
                        // is "1"; in every other case the URL goes on to the base class decision.
                        if(loginUrl != null && loginEvent != null) {
                            if(loginEvent.equals("1")) {
                                customWebViewFragmentListener.LaunchLoginFromWebView(true,loginUrl);
                            }
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class UriWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the comment hosts load inside the web view
            String host = Uri.parse(url).getHost();
            if ("m.facebook.com".equals(host)) {
                return false;
            }

            if("hd.partner.example".equals(host)){
                return false;
            }

            // Returning true stops the WebView from loading any other host, and nothing else is
            // done with that URL; a URL without a host also ends here.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            Uri.parse(url).getHost();

            if (url.contains("/plugins/close_popup.php?reload")) {
                // Close the popup and reload the comments after a short delay
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                mContainer.removeView(mWebViewPop);
                                if (mWebViewPop != null) {
                                    mWebViewPop.destroy();
                                    mWebViewPop = null;
                                }
                                // Reloads the comment page in the main WebView with the same
                                // settings and user agent.
                                loadComments();
                            }
                        },
                        600);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d("onReceivedSslError", "onReceivedSslError");
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

    }

    public class UriChromeClient extends WebChromeClient
    {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg)
        {
            // Each new window replaces mWebViewPop, and the popup reuses this chrome client so its
            // own window requests also come here.
            mWebViewPop = new WebView(getContext());
            mWebViewPop.setVerticalScrollBarEnabled(false);
            mWebViewPop.setHorizontalScrollBarEnabled(false);
            mWebViewPop.setWebViewClient(new UriWebViewClient());
            mWebViewPop.setWebChromeClient(this);
            mWebViewPop.getSettings().setJavaScriptEnabled(true);
            mWebViewPop.getSettings().setDomStorageEnabled(true);
            mWebViewPop.getSettings().setSupportMultipleWindows(true);

            mWebViewPop.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            // Filling the container places the popup over the main WebView until it is removed on
            // close.
            mContainer.addView(mWebViewPop);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // The new WebView is handed back to the page that asked for it; sendToTarget must
            // follow setWebView to complete the window creation.
            transport.setWebView(mWebViewPop);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            Log.d("WebViewDebug", message.message() + " -- From line " + message.lineNumber() + " of " + message.sourceId());
            // Returning true marks the console message as handled after it is logged.
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int inPrgress) {
            super.onProgressChanged(webView, inPrgress);
            // The bar shows while loading and is hidden once progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(inPrgress);

            if (inPrgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
        }
    }

}

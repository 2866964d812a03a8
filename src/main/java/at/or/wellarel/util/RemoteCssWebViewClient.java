/*
 * Styles pages in a WebView with a remote stylesheet, then tells subclasses when styling is done.
 * The constructor turns on JavaScript and exposes WebAppInterface as window.Android; after each
 * page load a link element is appended to the page head, and a second script calls back into Java,
 * which runs afterInjectCSS one second later.
 */
package at.or.wellarel.util;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class RemoteCssWebViewClient extends WebViewClient {
    private static final String REMOTE_CSS_PATH = "/files/apo_mobile.css";
    private WebView mWebView;

    public RemoteCssWebViewClient(WebView webView) {
        mWebView = webView;

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new WebAppInterface(), "Android");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        injectCSS(view);
        super.onPageFinished(view, url);
    }

    private void injectCSS(WebView webView) {
        String linkElement = String.format(
                "var link = document.createElement('link'); " +
                        "link.href = '%s'; link.rel = 'stylesheet'; " +
                        "document.head.appendChild(link)",
                "https://styles.example" + REMOTE_CSS_PATH);

        try {
            webView.loadUrl("javascript:(function() {" + linkElement + "})()");
            webView.loadUrl("javascript: window.Android.onJavascriptFinished()");
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "CSS injection failed.", e);
        }
    }

    public class WebAppInterface {

        @JavascriptInterface
        public void onJavascriptFinished() {
            // JavascriptInterface methods run off the main thread, so postDelayed hands
            // afterInjectCSS to the WebView's thread; nothing checks that the stylesheet has
            // loaded within the 1000 ms.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    afterInjectCSS();
                }
            }, 1000L);
        }
    }

    public abstract void afterInjectCSS();
}

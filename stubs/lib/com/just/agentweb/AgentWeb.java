// Stands in for AgentWeb, a library that no registry here serves.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView put inside a given parent, with the given clients at work, the page titles handed to
 * a callback, and an error layout that shows on a main-frame load error and reloads on a tap.
 */
public class AgentWeb {

    public enum SecurityType {
        strict
    }

    public interface WebCreator {
        WebView get();
    }

    private final AgentBuilder builder;
    private final WebView webView;
    private View errorView;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(final AgentBuilder builder) {
        this.builder = builder;
        webView = new WebView(builder.activity);
        builder.parent.addView(webView, builder.layoutParams);
        webView.setWebViewClient(new ClientWrapper(builder.webViewClient));
        // Only progress and title calls reach the app's chrome client here, so its other
        // callbacks, such as JavaScript dialogs, never run; AgentWeb passes those on to the given
        // client as well.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                builder.webChromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                builder.webChromeClient.onReceivedTitle(view, title);
                builder.titleCallback.onReceivedTitle(view, title);
            }
        });
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView get() {
                return webView;
            }
        };
    }

    /**
     * Back goes back in the web history while there is one; then the key is left to the caller.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void showErrorView() {
        if (errorView == null) {
            errorView = LayoutInflater.from(builder.activity).inflate(builder.errorLayout, builder.parent, false);
            View target = builder.errorClickId == -1 ? errorView : errorView.findViewById(builder.errorClickId);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.parent.removeView(errorView);
                    webView.reload();
                }
            });
        }
        if (errorView.getParent() == null) {
            builder.parent.addView(errorView);
        }
    }

    /**
     * Hands every call that the app's client answers on to it, and shows the error layout first
     * on a main-frame error (the only errors that reach this form of onReceivedError).
     */
    private class ClientWrapper extends WebViewClient {
        private final WebViewClient client;

        ClientWrapper(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorView();
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client.shouldInterceptRequest(view, url);
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private WebChromeClient webChromeClient = new WebChromeClient();
        private WebViewClient webViewClient = new WebViewClient();
        private int errorLayout;
        private int errorClickId;
        /**
         * The indicator, progress color, security type, parallel download, notify icon,
         * page-opening way and unknown-scheme flags are only stored and never read in this stub,
         * whereas AgentWeb uses them, for example to show a progress bar over the page and to
         * handle downloads.
         */
        private boolean defaultIndicator;
        private boolean defaultProgressBarColor;
        private SecurityType securityType;
        private boolean parallelDownload;
        private int notifyIcon;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnknownScheme;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            defaultIndicator = true;
            return this;
        }

        public AgentBuilder defaultProgressBarColor() {
            defaultProgressBarColor = true;
            return this;
        }

        public AgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layout, int clickId) {
            errorLayout = layout;
            errorClickId = clickId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentBuilder openParallelDownload() {
            parallelDownload = true;
            return this;
        }

        public AgentBuilder setNotifyIcon(int icon) {
            notifyIcon = icon;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownScheme() {
            interceptUnknownScheme = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}

// Stands in for AgentWeb's ChromeClientCallbackManager, a library that no registry here serves.
package com.just.agentweb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    /**
     * Told each page title that the web view receives.
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}

/*
 * When a page finishes loading, hides the owning WebFragment's progress bar and makes the WebView
 * visible.
 */
package com.renrivik.app.renrivik.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressWebViewClient extends WebViewClient {
    final WebFragment owner;

    ProgressWebViewClient(WebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Reads the owner's package-private progressBar, which onCreateView must have set.
        owner.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}

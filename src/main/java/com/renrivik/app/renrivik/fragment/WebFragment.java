/*
 * Shows a web page given by the "url" argument, with a progress bar until ProgressWebViewClient
 * reports that the page has finished. onCreateView must run before onStart, because setUrl loads
 * into webView at once. Without a "url" argument, the fragment removes itself through popFragment.
 */
package com.renrivik.app.renrivik.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renrivik.app.renrivik.R;

public class WebFragment extends ContentFragment {
    private WebView webView;
    /**
     * Package-private so that ProgressWebViewClient can hide it.
     */
    ProgressBar progressBar;
    private String url;


    private void reloadPage() {
        webView.loadUrl(url);
    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void releasePresenter() {

    }

    public void setUrl(String url) {
        this.url = url;
        // Loading starts at once, so webView must already exist.
        reloadPage();
    }

    @Override
    protected void requestContent() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.indicator);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("url")) {
            // The client is attached before the first load, so the page-finished callback reaches
            // it.
            webView.setWebViewClient(new ProgressWebViewClient(this));
            setUrl(bundle.getString("url"));
        } else {
            activity.popFragment();
        }
    }
}

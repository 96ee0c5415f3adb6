package com.renrivik.app.renrivik.fragment;

import media.shared.core.callback.content.load.ContentCallback;
import media.shared.core.model.content.AppContent;

/**
 * Delivers loaded content to the fragment. content is set before onContentReady so it can be read
 * there. requestContent runs last, after arguments have been parsed.
 */
class ContentLoadCallback implements ContentCallback {
    final ContentFragment fragment;

    ContentLoadCallback(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart2() {
        fragment.activity.handleContentError();
    }

    @Override
    public void onResult(AppContent content) {
        fragment.content = content;
        fragment.onContentReady();
        fragment.requestContent();
    }

    @Override
    public void onError(String error) {
        fragment.activity.handleContentError();
    }
}

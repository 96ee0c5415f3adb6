/*
 * Calls WatchNowFragment.loadMore on every scroll state change while the list cannot scroll
 * further down, including when the list is too short to scroll at all.
 */
package com.renrivik.app.renrivik.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final WatchNowFragment owner;

    LoadMoreScrollListener(WatchNowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!recyclerView.canScrollVertically(1)) {
            owner.loadMore();
        }
    }
}

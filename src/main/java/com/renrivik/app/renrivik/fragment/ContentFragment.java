/*
 * Base for screens that need the signed-in account's details: each start loads them through
 * UserRepository, and ContentLoadCallback stores them in content, then calls onContentReady and
 * then requestContent.
 */
package com.renrivik.app.renrivik.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import app.download.UserRepository;
import app.details.ChannelDetails;

import com.renrivik.app.renrivik.activity.MainActivity;

public abstract class ContentFragment extends Fragment {

    protected MainActivity activity;
    protected ChannelDetails content;

    protected abstract void requestContent();

    public abstract void releaseViews();

    public abstract void releasePresenter();

    protected void onContentReady() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MainActivity; any other type makes this cast throw.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        UserRepository loader = new UserRepository(getContext());
        loader.loadDetailsPosted(new ContentLoadCallback(this), activity.createHandler());
    }
}

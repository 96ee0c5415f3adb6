/*
 * Screen for an account without an active subscription. requestContent refetches account details
 * into SubscriptionCallback, which calls loadSubscriptionState; that checks the local database for
 * subscription rows and shows either a waiting message or the no-subscription text with a tappable
 * purchase link.
 */
package com.renrivik.app.renrivik.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.download.UserRepository;

import com.renrivik.app.renrivik.R;
import com.renrivik.lib.model.database.Database;

public class NoSubscriptionFragment extends ContentFragment {

    private TextView noSubText;
    private TextView buyLinkView;

    private void showNoSubscriptionText() {
        noSubText.setText(getResources().getText(R.string.no_active_sub));

        buyLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod must be set for the anchor produced by Html.fromHtml to respond to
        // taps.
        buyLinkView.setText(Html.fromHtml("To buy subscription visit <a href=\"https://www.channelstore.example\">channelstore.example</a>"));
    }

    private void showSubscriptionWaiting() {
        buyLinkView.setVisibility(View.GONE);
        noSubText.setText(getResources().getText(R.string.sub_waiting));
    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void releasePresenter() {

    }

    @Override
    protected void requestContent() {
        // The repository is created per request, tagged with this class's canonical name.
        UserRepository loader = new UserRepository(getContext(), NoSubscriptionFragment.class.getCanonicalName());
        loader.fetchDetails(content, new SubscriptionCallback(this));
    }

    @Override
    protected void onContentReady() {

    }

    public void loadSubscriptionState() {
        Handler handler = activity.createHandler();

        // The query runs on a worker thread; the chosen text update is posted to the activity's
        // handler so views are touched on its thread.
        Thread loadSubscriptions = new Thread(() -> {
            Database db = Database.getInstance(getContext());
            Runnable runnable;

            // Any stored subscription row for the user's uid means waiting; an empty result means
            // no subscription.
            if (db.subscriptionDao().findByUserId(content.getUser().getUid()).size() > 0) {
                runnable = () -> showSubscriptionWaiting();
            } else {
                runnable = () -> showNoSubscriptionText();
            }

            handler.post(runnable);
        });
        loadSubscriptions.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_subscription, container, false);

        noSubText = view.findViewById(R.id.no_sub);
        buyLinkView = view.findViewById(R.id.buy_link);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

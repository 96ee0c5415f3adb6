/*
 * Displays recordings as a sorted list with disk statistics and lets each row be played or
 * deleted. onCreateView binds the views, onStart creates the repository and wires pull-to-refresh,
 * and the overridden requestContent and onContentReady load data and attach the adapter. Every
 * load, whether from a refresh or after a deletion, goes through repository.loadRecordings and
 * comes back to onListLoaded or onError, which reset the progress, overlay and list visibility.
 * The recordings list and the adapter's items are the shared state, emptied by releaseViews.
 */
package com.renrivik.app.renrivik.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import api.listener.ItemLoadCallback;
import api.listener.ItemObserver;
import api.listener.ListLoadCallback;

import app.cache.disk.DiskEntry;
import app.download.RecordingRepository;
import app.recording.Recording;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.adapter.RecordingListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Shows recordings with disk statistics. Of the callbacks, onDeleteRequested starts a deletion,
 * onPlayRequested opens the player and onItemLoaded reports a finished deletion.
 */
public class RecordingsFragment extends ContentFragment implements ListLoadCallback, ItemObserver, ItemLoadCallback{

    private View listIndicator;
    private View deleteIndicator;
    private TextView availableTimeText;
    private TextView numberTotalText;
    private RecyclerView recyclerView;
    /**
     * Replaced by each list handed to onListLoaded, which is then sorted in place, so the caller's
     * list object is reordered and later cleared by releaseViews.
     */
    private List<Recording> recordings = new ArrayList<>();
    private View errorView;
    private View emptyListView;
    private RecordingRepository repository;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Example: 12 recordings and 45 available minutes give "Total recordings count: 12" and
     * "Available time: 45 minutes"; a null stats throws NullPointerException.
     */
    private void updateStatistics(DiskEntry stats) {

        String total = "Total recordings count: " + stats.getNumberTotal();
        String available = "Available time: " + stats.getAvailableTime() + " minutes";

        numberTotalText.setText(total);
        availableTimeText.setText(available);
    }

    /**
     * The layout manager is reset on each call, but an adapter is only created when none is
     * attached, so repeated calls keep the existing items.
     */
    private void setUpRecyclerView () {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (recyclerView.getAdapter() == null ) {
            recyclerView.setAdapter(createListAdapter());
        }
    }

    private RecordingListAdapter createListAdapter() {
        // Without an attached context this returns null, leaving the list with no adapter, so
        // onListLoaded skips setItems.
        if (getContext() != null) {
            TimeZone tz;
            if (content != null && content.getUser() != null) {
                // Rows use the user's time zone when content carries a user and the device default
                // otherwise; an unrecognised ID gives GMT, per TimeZone.getTimeZone.
                tz = TimeZone.getTimeZone(content.getUser().getTimezone());
            } else {
                tz = TimeZone.getDefault();
            }
            return new RecordingListAdapter(getContext(), this, tz);
        } else {
            return null;
        }
    }


    private void reloadRecordings() {
        requestContent();

    }


    @Override
    public void onItemLoaded(@Nullable Recording item) {
        String title = item != null ? item.getTitle() : "";
        if (getContext() != null) {
            Toast.makeText(getContext(), getContext().getString(R.string.recording_delete_success, title), Toast.LENGTH_LONG).show();
        }
        // The delete overlay is left visible here; the reload's onListLoaded or onError hides it.
        reloadRecordings();
    }

    @Override
    public void onItemFailed(@Nullable Recording item, String message) {
        // No reload follows a failed deletion, so the overlay must be hidden here.
        deleteIndicator.setVisibility(View.GONE);
        String title = item != null ? item.getTitle() : "";
        if (getContext() != null) {
            Toast.makeText(getContext(), getContext().getString(R.string.recording_delete_fail, title), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String message) {
        // A failed reload ends a pull-to-refresh or a deletion too.
        refreshLayout.setRefreshing(false);
        deleteIndicator.setVisibility(View.GONE);
        listIndicator.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onListLoaded(List<Recording> list, DiskEntry stats) {

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (deleteIndicator.getVisibility() == View.VISIBLE) {
            deleteIndicator.setVisibility(View.GONE);
        }
        updateStatistics(stats);


        listIndicator.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        recordings = list;
        // Sorting uses Recording's natural ordering, and the adapter receives the sorted list.
        Collections.sort(recordings);
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof  RecordingListAdapter) {
            ((RecordingListAdapter)recyclerView.getAdapter()).setItems(recordings);
        }
        // An empty result swaps the list for the empty-state view instead of showing a blank list.
        if (recordings.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDeleteRequested(Recording item) {

        TextView deleteLabel = (TextView)deleteIndicator.findViewById(R.id.delete_label);
        if (getContext() != null) {
            // When no context is attached the label keeps its previous text, but the overlay is
            // still shown.
            String message = getContext().getString(R.string.recording_delete_pending, item.getTitle());
            deleteLabel.setText(message);
        }
        // An alpha of 50 out of 255 leaves the overlay background about 20 percent opaque.
        deleteIndicator.getBackground().setAlpha(50);
        deleteIndicator.setVisibility(View.VISIBLE);

        // Passing this as the callback routes the outcome to onItemLoaded or onItemFailed.
        repository.removeRecording(content, item, this);

    }

    @Override
    public void releaseViews() {

        recordings.clear();
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof RecordingListAdapter) {
                ((RecordingListAdapter) recyclerView.getAdapter()).clearItems();
            }
            // With the adapter detached, the next setUpRecyclerView call builds a fresh one.
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onPlayRequested(Recording item) {

        // Recordings in any other status are ignored without feedback.
        if (item.getParsedStatus() == Recording.Status.READY) {
            RecordingPlayerFragment fragment = new RecordingPlayerFragment();
            Bundle arguments = new Bundle();
            // Only the id is passed to the player, under the key "recording".
            arguments.putInt("recording", item.getId());
            fragment.setArguments(arguments);
            activity.showFragment(fragment);

        }
    }

    @Override
    public void releasePresenter() {

        // repository is only created in onStart; calling this earlier throws
        // NullPointerException.
        repository.cancelPending();
    }

    @Override
    protected void requestContent() {

        // Results come back through onListLoaded on success or onError on failure.
        repository.loadRecordings(content, this);
    }

    @Override
    protected void onContentReady() {

        // The adapter is built here because its time zone comes from the user on content.
        setUpRecyclerView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recordings_list, container, false);
        // These fields stay null until this runs, and the load, delete and error callbacks use
        // them without null checks.
        listIndicator = rootView.findViewById(R.id.list_indicator);
        deleteIndicator = rootView.findViewById(R.id.delete_indicator);
        availableTimeText = rootView.findViewById(R.id.available_time);
        numberTotalText = rootView.findViewById(R.id.number_total);
        recyclerView = rootView.findViewById(R.id.list);
        errorView = rootView.findViewById(R.id.error);
        emptyListView = rootView.findViewById(R.id.empty_list);
        refreshLayout = rootView.findViewById(R.id.refresh_view);

        ProgressBar progress = rootView.findViewById(R.id.list_progress);
        ProgressBar deleteProgress = rootView.findViewById(R.id.delete_progress);
        if (getContext() != null) {
            // MULTIPLY tints both spinners with the app's orange colour; this is skipped when no
            // context is attached.
            progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.hoola_orange), android.graphics.PorterDuff.Mode.MULTIPLY);
            deleteProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.hoola_orange), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();


    }

    @Override
    public void onStart() {

        super.onStart();
        // A new repository on every start; requestContent, onDeleteRequested and releasePresenter all
        // depend on it.
        repository = new RecordingRepository (getContext(), RecordingsFragment.class.getCanonicalName());
        // Each start replaces the listener, and a pull re-runs the same load as requestContent.
        refreshLayout.setOnRefreshListener(()-> {
            reloadRecordings();
        });

    }
}

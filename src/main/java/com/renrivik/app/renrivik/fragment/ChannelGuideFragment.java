/*
 * Shows one channel's programme list for a chosen day, with a day spinner, the channel logo and
 * name, and a scroll to the programme airing now. After ContentFragment's load delivers account
 * details, onContentReady reads the channel and day arguments and builds the days, list and
 * spinner, then requestContent asks the ContentRepository for that channel and day. Results arrive
 * in onItemUpdated or onUpdateError, which switch between the list, the loading indicator and the
 * error view. Choosing another day in the spinner hides the list, shows the indicator and requests
 * again.
 */
package com.renrivik.app.renrivik.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.download.ContentRepository;
import app.cache.programme.Programme;
import app.model.MediaItem;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.adapter2.ProgrammesAdapter;
import com.renrivik.lib.model.database.Database;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Guide for one channel on one day. channelCode and selectedDay come from the fragment arguments
 * "channel" and "day", and are read once content has loaded.
 */
public class ChannelGuideFragment extends GuideBaseFragment {

    private String channelCode;
    /**
     * Schedule last accepted by onItemUpdated; null before the first result and after
     * releaseViews, and createAdapter and showChannel fall back or skip in that case.
     */
    private MediaItem channelSchedule;
    private ImageView channelLogo;
    private TextView channelName;
    private View errorView;
    private View indicator;
    private RecyclerView programmesList;
    private ContentRepository loader;

    private void setUpList() {
        // The first adapter is built from whatever schedule is held, which before any result gives
        // an empty list.
        programmesList.setHasFixedSize(true);
        programmesList.setLayoutManager(new LinearLayoutManager(getContext()));

        programmesList.setAdapter(createAdapter());
    }

    private ProgrammesAdapter createAdapter() {
        Programme[] programmes = channelSchedule != null ? channelSchedule.getItems().toArray(new Programme[channelSchedule.getItems().size()]) : new Programme[0];

        // Times use the schedule's own zone, or the account's time zone while no schedule is held.
        TimeZone tz = channelSchedule != null ? channelSchedule.getTimeZone() : TimeZone.getTimeZone(content.getUser().getTimezone());

        return new ProgrammesAdapter(getContext(), programmes, tz, content);
    }

    private void goBack() {
        activity.popFragment();
    }

    private void scrollToNow() {
        Handler handler = activity.createHandler();
        // Read once here, since releaseViews may clear the field while the worker runs.
        MediaItem schedule = channelSchedule;
        // The database lookup runs off the main thread; only the scroll is posted back through the
        // activity's handler.
        Thread thread = new Thread(() -> {
            Database db = Database.getInstance(getContext());
            TimeZone tz;

            // Zone falls back from schedule to account to device default, and now is formatted in
            // it, so 14:00 UTC becomes 16:00:00 for a zone two hours ahead.
            if (schedule != null && schedule.getTimeZone() != null) {
                tz = schedule.getTimeZone();
            } else if (content != null && content.getUser() != null) {
                tz = TimeZone.getTimeZone(content.getUser().getTimezone());
            } else {
                tz = TimeZone.getDefault();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(tz);

            String now = sdf.format(Calendar.getInstance(tz).getTime());
            Programme current = db.programmeDao().getProgramme(schedule.getRecord().getChannelCode(), now);

            List<Programme> programmes = schedule.getItems();
            if (current != null) {
                // indexOf matches by Programme.equals, so the DAO result must compare equal to an
                // entry of the held list.
                int index = programmes.indexOf(current);

                // Only a positive index posts a scroll; a match at 0 or no match (-1) leaves the
                // list where it is.
                if (index > 0) {
                    handler.post(() -> programmesList.scrollToPosition(index));
                }
            }
        });

        thread.start();
    }

    private void selectDay() {
        String[] keys = daysMap.keySet().toArray(new String[daysMap.size()]);
        int index = 0;

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];

            // Keys follow insertion order, the spinner's order; the last matching key wins, and
            // with no match index stays 0, the Today entry.
            if (daysMap.get(key).equals(selectedDay)) {
                index = i;
            }
        }

        // Preselecting selectedDay itself means DaySpinnerListener sees no change and sends no
        // second request.
        daySpinner.setSelection(index);
    }

    private void showChannel() {
        if (channelSchedule != null && channelSchedule.getRecord() != null) {
            if (getContext() != null) {
                // With a context, Glide decodes the record's Base64 logo bytes behind a
                // placeholder; without one the record's own bitmap is set directly.
                Glide.with(getContext())
                        .asBitmap().load(Base64.decode(channelSchedule.getRecord().getLogo(), Base64.DEFAULT))
                        .apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent))
                        .into(channelLogo);
            } else {
                channelLogo.setImageBitmap(channelSchedule.getRecord().getBitmap());
            }

            channelName.setText(channelSchedule.getRecord().getName());
        }
    }

    private void reloadProgrammes() {
        // A fresh adapter replaces the old one rather than updating it, then a new scroll-to-now
        // lookup runs.
        programmesList.setAdapter(createAdapter());
        scrollToNow();
    }

    @Override
    public void onItemUpdated(MediaItem schedule) {
        // Updates for another day or channel are dropped, so a late result for a day the user has
        // left does not replace the shown schedule.
        if (schedule.getTitle().equals(selectedDay) && schedule.getRecord().getChannelCode().equals(channelCode)) {
            channelSchedule = schedule;

            showChannel();
            reloadProgrammes();

            indicator.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            programmesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateError(String day) {
        indicator.setVisibility(View.GONE);
        programmesList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseViews() {
        channelSchedule = null;
        channelLogo = null;

        if (programmesList != null) {
            programmesList.setAdapter(null);
        }
    }

    @Override
    public void releasePresenter() {
        loader.cancelPending();
    }

    // Abstract implementation
    @Override
    protected void onDaySelected(String day) {
        // Reselecting the shown day does nothing; otherwise the indicator stays visible until
        // onItemUpdated or onUpdateError answers.
        if (!selectedDay.equals(day)) {
            selectedDay = day;

            errorView.setVisibility(View.GONE);
            programmesList.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);

            requestContent();
        }
    }

    @Override
    protected void requestContent() {
        loader.loadChannelGuide(content, channelCode, selectedDay, activity.createHandler(), this);
    }

    @Override
    protected void onContentReady() {
        Bundle extras = getArguments();
        // Both arguments are required; lacking either, the fragment pops itself off the activity's
        // stack.
        if (extras != null && extras.containsKey("channel") && extras.containsKey("day")) {
            channelCode = extras.getString("channel");
            selectedDay = extras.getString("day");
        } else {
            goBack();
        }

        // Days must exist before the spinner adapter is built from them, and the adapter before
        // selectDay picks a position.
        fillDays();
        setUpList();
        setUpSpinner();
        selectDay();

        daySpinner.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_channel_guide, container, false);

        daySpinner = view.findViewById(R.id.days_spinner);
        programmesList = view.findViewById(R.id.programmes_list);
        indicator = view.findViewById(R.id.indicator);
        errorView = view.findViewById(R.id.error);

        channelLogo = view.findViewById(R.id.channel_logo);
        channelName = view.findViewById(R.id.channel_name);

        ImageButton back = view.findViewById(R.id.back);
        back.setOnClickListener(v -> goBack());

        ProgressBar progressBar = view.findViewById(R.id.progress);
        if (getContext() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.hoola_orange),
                    PorterDuff.Mode.MULTIPLY
            );
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new loader is made on every start, after super.onStart has begun the account load;
        // requestContent and releasePresenter use it.
        loader = new ContentRepository(getContext(), ChannelGuideFragment.class.getCanonicalName());
    }
}

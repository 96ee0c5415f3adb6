/*
 * Shows a programme guide for one day: a horizontal strip of half-hour time slots and a vertical
 * channel list that fills as the ContentRepository reports channels. onContentReady sets the day
 * and time to now in the user's zone and builds the day spinner, hour strip and channel list.
 * requestContent then asks the loader for that day, which calls back onItemUpdated per channel and
 * onComplete at the end. Picking a day cancels pending loads, resets both lists and requests
 * again; picking a channel opens ChannelGuideFragment. The loader is created in onStart, so
 * requestContent and releasePresenter depend on onStart having run.
 */
package com.renrivik.app.renrivik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.request.StringListCompleteCallback;
import app.download.ContentRepository;
import app.model.MediaItem;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.adapter.GuideListAdapter;
import com.renrivik.app.renrivik.adapter2.HoursAdapter;
import com.renrivik.app.renrivik.listener.HourSelectListener;
import com.renrivik.app.renrivik.listener.ProgrammeSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A fragment suitable for channel guide.
 */
public class TvGuideFragment extends GuideBaseFragment implements StringListCompleteCallback, ProgrammeSelectListener, HourSelectListener {

    private TextView timezoneView;
    private RecyclerView hoursList;
    private RecyclerView channelsList;
    private View channelsIndicator;
    private View loadingIndicator;
    /**
     * Selected slot as "HH:mm". It may be the current time rather than a half-hour boundary, or
     * null when no user is known.
     */
    private String selectedTime;
    /**
     * Channels received for the selected day, kept sorted so that each channel's index matches its
     * row in the channel adapter.
     */
    private List<MediaItem> programs = new ArrayList<>();
    /**
     * Slot labels last built by setupHours; their count is the range redrawn when the selection
     * changes.
     */
    private String[] timeSlots;
    private ContentRepository loader;


    private int indexOfSelected(String[] slots) {
        // Returns the index of the slot equal to selectedTime, or -1 when no slot matches.
        int selectedIndex = -1;
        for(int i = 0; i < slots.length; i++) {
            if(slots[i].equals(selectedTime)) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    private void setupHours() {
        timeSlots = buildTimeSlots();
        int selectedIndex = indexOfSelected(timeSlots);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hoursList.setLayoutManager(layoutManager);
        hoursList.setAdapter(
                new HoursAdapter(
                        getContext(),
                        buildTimeSlots(),
                        this,
                        selectedTime
                )
        );
        // Index 0 is already at the start, so only a later slot needs a scroll; for example
        // "14:07" sits at index 29, right after "14:00" at 28.
        if(selectedIndex > 0) {
            hoursList.scrollToPosition(selectedIndex);
        }
        if(hoursList.getAdapter() != null) {
            // Every slot is redrawn so that the highlight matches selectedTime.
            hoursList.getAdapter().notifyItemRangeChanged(0, timeSlots.length);
        }
    }

    private void showTimezone() {
        // Shows the user's time zone id as stored; content and its user must be set by this point.
        timezoneView.setText(content.getUser().getTimezone());
    }

    /**
     * Get the current date in the user's time zone, or the device's if unknown.
     *
     * @return the current date
     */

    private String todayDate() {
        TimeZone timeZone = null;
        // Without content or a user, the calendar and the formatter keep the device's default
        // zone.
        if(content != null && content.getUser() != null) {
            timeZone = TimeZone.getTimeZone(content.getUser().getTimezone());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        if(timeZone != null) {
            calendar.setTimeZone(timeZone);
            format.setTimeZone(timeZone);
        }
        // The yyyy-MM-dd string is the form selectedDay holds and the form onItemUpdated compares
        // channel titles with.
        return format.format(calendar.getTime());
    }

    @Nullable private String currentTime() {
        // Returns null when no user is known; otherwise returns the current wall-clock time in the
        // user's zone, for example "09:05".
        if(content != null && content.getUser() != null) {
            TimeZone timeZone = TimeZone.getTimeZone(content.getUser().getTimezone());
            if(timeZone == null) {
                timeZone = TimeZone.getDefault();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            dateFormat.setTimeZone(timeZone);
            return dateFormat.format(Calendar.getInstance(timeZone).getTime());
        } else {
            return null;
        }
    }

    @Nullable private GuideListAdapter createChannelAdapter() {
        Context ctx = getContext();
        // Null without a context, in which case setupChannels and onDaySelected set a null
        // adapter.
        if(ctx != null) {
            return new GuideListAdapter(
                    getContext(),
                    selectedDay,
                    selectedTime,
                    this
            );
        } else {
            return null;
        }
    }

    @NonNull private String[] buildTimeSlots() {
        List<String> slotsList = new ArrayList<>();
        // Builds 48 zero-padded slots from "00:00" to "23:30" in half-hour steps.
        for(int hour = 0; hour < 24; hour++) {
            for(int min = 0; min < 60; min += 30) {
                String slotHour = (hour < 10 ? "0" + hour : String.valueOf(hour));
                String slotMin = (min < 10 ? "0" + min : String.valueOf(min));
                slotsList.add(slotHour + ":" + slotMin);
            }
        }
        // A selected time off the grid is added and the list is re-sorted. Zero padding makes
        // string order match time order, so "14:07" lands between "14:00" and "14:30" and the
        // array has 49 entries.
        if(!slotsList.contains(selectedTime)) {
            slotsList.add(selectedTime);
            Collections.sort(slotsList);
        }
        return slotsList.toArray(new String[0]);
    }

    private void setupChannels() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        channelsList.setLayoutManager(layoutManager);

        // An existing adapter is kept, so channels already inserted survive a repeated setup.
        if(channelsList.getAdapter() == null) {
            channelsList.setAdapter(createChannelAdapter());
        }
    }

    @Override
    public void onItemUpdated(MediaItem channel) {
        // Channels carry their day in the title; updates whose title is not selectedDay are
        // dropped.
        if(!channel.getTitle().equals(selectedDay)) {
            return;
        }

        // The channels indicator is visible only before the first matching channel arrives after a
        // day change. That first channel swaps the indicator for the loading indicator and reveals
        // both lists.
        if(channelsIndicator.getVisibility() == View.VISIBLE) {
            channelsIndicator.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
            hoursList.setVisibility(View.VISIBLE);
            channelsList.setVisibility(View.VISIBLE);
        }
        // Duplicates, judged by equals, are skipped. New channels are inserted at their sorted
        // position, so the adapter order follows programs.
        if(!programs.contains(channel)) {
            programs.add(channel);
            Collections.sort(programs);
            if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof GuideListAdapter) {
                GuideListAdapter channelListAdapter = (GuideListAdapter)channelsList.getAdapter();
                int index = programs.indexOf(channel);
                if(index >= 0) {
                    channelListAdapter.insertItem(channel, programs.indexOf(channel));
                } else {
                    channelListAdapter.addItem(channel);
                }
            }
        }
    }

    @Override
    public void onUpdateError(String errMessage) {

    }

    @Override
    public void onLoadError(String message, List<String> pendingCodes) {

    }

    @Override
    public void onComplete() {
        // Loading of the day's channels has ended, so the loading indicator revealed by
        // onItemUpdated is hidden.
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onSelect(MediaItem channel) {
        if(channel == null) {
            return;
        }
        // Passes the channel code and the day being viewed to the channel guide.
        ChannelGuideFragment fragment = new ChannelGuideFragment();
        Bundle args = new Bundle();
        args.putString("channel", channel.getRecord().getChannelCode());
        args.putString("day", selectedDay);
        fragment.setArguments(args);
        // The viewed day goes into the arguments first; only then are selectedDay and selectedTime
        // reset to now and the collected channels cleared.
        selectedDay = todayDate();
        selectedTime = currentTime();
        programs.clear();
        activity.showFragment(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tvguide, container, false);

        channelsIndicator = view.findViewById(R.id.channels_indicator);
        ProgressBar channelsProgressBar = view.findViewById(R.id.channels_progress);
        // Both spinners are tinted with the app colour using a multiply filter.
        channelsProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(activity.getApplicationContext(), R.color.hoola_orange),
                android.graphics.PorterDuff.Mode.MULTIPLY
        );
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        ProgressBar loadingProgressBar = view.findViewById(R.id.loading_progress);
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(activity.getApplicationContext(), R.color.hoola_orange),
                android.graphics.PorterDuff.Mode.MULTIPLY
        );

        // daySpinner is a base-fragment field that is assigned here.
        daySpinner = view.findViewById(R.id.days_spinner);
        timezoneView = view.findViewById(R.id.timezone);
        hoursList = view.findViewById(R.id.hours_list);
        channelsList = view.findViewById(R.id.channels_list);

        return view;
    }

    @Override
    public void releaseViews() {
        // Drops the collected channels and detaches the adapter; setupChannels or onDaySelected
        // installs a new one.
        if(programs != null) {
            programs.clear();
        }
        if(channelsList != null) {
            channelsList.setAdapter(null);
        }
    }

    @Override
    public void onHourSelected(String timeslot) {
        // Without an hours adapter, the selection is left unchanged.
        if(hoursList.getAdapter() == null) {
            return;
        }
        selectedTime = timeslot;
        ((HoursAdapter)hoursList.getAdapter()).setSelectedHour(selectedTime);
        // All slots are redrawn to clear the old highlight, then the channel rows get the new time
        // as their subtitle.
        hoursList.getAdapter().notifyItemRangeChanged(0, timeSlots.length);
        if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof GuideListAdapter) {
            GuideListAdapter adapter = (GuideListAdapter)channelsList.getAdapter();
            adapter.setSubtitle(selectedTime);
        }
    }

    @Override
    protected void onDaySelected(String timestamp) {
        selectedDay = timestamp;
        // A new day always starts at "00:00"; onHourSelected updates the highlight and the channel
        // subtitles before the lists are rebuilt.
        onHourSelected("00:00");
        HoursAdapter hoursAdapter = (HoursAdapter)hoursList.getAdapter();
        if(hoursAdapter != null) {
            hoursAdapter.setSelectedHour(selectedTime);
        }
        hoursList.scrollToPosition(0);
        if(hoursAdapter != null) {
            hoursAdapter.notifyItemRangeChanged(0, timeSlots.length);
        }
        // Both lists stay hidden behind the channels indicator until onItemUpdated receives the
        // first channel for the new day.
        hoursList.setVisibility(View.GONE);
        channelsList.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        channelsIndicator.setVisibility(View.VISIBLE);

        programs.clear();
        // A fresh adapter replaces the old day's rows. Pending loads for the old day are cancelled
        // before the new request is made.
        channelsList.setAdapter(createChannelAdapter());
        loader.cancelPending();
        if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof GuideListAdapter) {
            GuideListAdapter channelListAdapter = (GuideListAdapter)channelsList.getAdapter();
            channelListAdapter.clearItems();
        }
        programs.clear();
        requestContent();
    }

    @Override
    public void releasePresenter() {
        loader.cancelPending();
    }

    @Override
    protected void requestContent() {
        // Loads the guide for selectedDay, with this fragment as both the item callback and the
        // completion callback, and with a handler created by the activity.
        loader.loadGuide(content, selectedDay, activity.createHandler(), this, this);
    }

    @Override
    protected void onContentReady() {
        // Day and time are set first, because the spinner, the hour strip and the channel adapter
        // are built from them.
        selectedDay = todayDate();
        selectedTime = currentTime();
        fillDays();
        setUpSpinner();
        showTimezone();
        setupHours();
        setupChannels();
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        // A new repository is created on each start, tagged with this class's name.
        loader = new ContentRepository(context, TvGuideFragment.class.getCanonicalName());
    }
}

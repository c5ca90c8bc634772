package com.alrorex.koreancalendar;

import app.ads.SwipeListener;

/**
 * The swipe listener of CalendarActivity's main view; SwipeListener reaches the activity through
 * it.
 */
public class CalendarSwipeListener extends SwipeListener {
    public final CalendarActivity activity;

    public CalendarSwipeListener(CalendarActivity activity) {
        // The base class gets the same activity; the field keeps it typed as CalendarActivity.
        super(activity);
        this.activity = activity;
    }
}

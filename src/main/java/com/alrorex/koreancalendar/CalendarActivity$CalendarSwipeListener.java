package com.alrorex.koreancalendar;

import app.ads.SwipeListener;

/**
 * The swipe listener of CalendarActivity's main view; SwipeListener reaches the activity through
 * this$0.
 */
public class CalendarActivity$CalendarSwipeListener extends SwipeListener {
    public final CalendarActivity this$0;

    public CalendarActivity$CalendarSwipeListener(CalendarActivity activity) {
        super(activity);
        this.this$0 = activity;
    }
}

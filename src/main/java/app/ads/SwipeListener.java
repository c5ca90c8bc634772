/*
 * Turns fling gestures into calendar navigation by passing each touch event to a `GestureDetector`
 * and acting on the fling's direction. It casts itself to `CalendarSwipeListener` to reach the
 * activity, so only instances of that subclass navigate. Otherwise the exception is caught and the
 * fling is not consumed. After each move, the activity's `monthModel` is replaced and
 * `refreshCalendar` redraws it.
 */
package app.ads;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.koreancalendar.CalendarSwipeListener;

import app.ui.MonthCalendar;

public class SwipeListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private SwipeGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true on down lets the detector keep tracking the gesture; without it, no
            // fling is reported.
            return true;
        }

        // Horizontal swipes change the month, vertical swipes change the year (1901-2029).
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            try {
                float y = end.getY() - start.getY();
                float x = end.getX() - start.getX();
                // The larger displacement picks the axis, and ties go to the vertical branch; e.g.
                // dx = -150, dy = 40 at 300 px/s is horizontal and moves to the next month.
                if (Math.abs(x) > Math.abs(y)) {
                    if (Math.abs(x) > 100.0f && Math.abs(velocityX) > 100.0f) {
                        // A finger moving right (positive x) goes back one month.
                        if (x > 0.0f) {
                            CalendarActivity calendarActivity = ((CalendarSwipeListener) SwipeListener.this).activity;
                            calendarActivity.monthModel = calendarActivity.navigator.previousMonth();
                            calendarActivity.refreshCalendar();
                        } else {
                            CalendarActivity calendarActivity = ((CalendarSwipeListener) SwipeListener.this).activity;
                            calendarActivity.monthModel = calendarActivity.navigator.nextMonth();
                            calendarActivity.refreshCalendar();
                        }
                        return true;
                    }
                    return false;
                } else if (Math.abs(y) > 100.0f && Math.abs(velocityY) > 100.0f) {
                    // Screen y grows downward, so a downward swipe moves to the next year.
                    if (y > 0.0f) {
                        CalendarActivity calendarActivity = ((CalendarSwipeListener) SwipeListener.this).activity;
                        MonthCalendar monthCalendar = calendarActivity.navigator;
                        int year = monthCalendar.selectedYear;
                        // At 2029 the year stays the same, yet the month is reloaded and the fling
                        // still counts as handled.
                        if (year < 2029) {
                            // The assignment runs first, so `loadYear` receives the incremented
                            // year.
                            monthCalendar.loadYear(monthCalendar.selectedYear = year + 1);
                        }
                        calendarActivity.monthModel = monthCalendar.getMonth();
                        calendarActivity.refreshCalendar();
                    } else {
                        CalendarActivity calendarActivity = ((CalendarSwipeListener) SwipeListener.this).activity;
                        MonthCalendar monthCalendar = calendarActivity.navigator;
                        int year = monthCalendar.selectedYear;
                        if (year > 1901) {
                            year--;
                            monthCalendar.loadYear(year);
                            monthCalendar.selectedYear = year;
                        }
                        calendarActivity.monthModel = monthCalendar.getMonth();
                        calendarActivity.refreshCalendar();
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception leaves the fling unconsumed.
                return false;
            }
        }
    }
}

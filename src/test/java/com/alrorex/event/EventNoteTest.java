/*
 * Robolectric tests of the event flow. A long press on day 15 of the shown month starts
 * EventNoteActivity, its wheels set the time, and saving writes a row that the calendar lists
 * after a resume; the row's edit and delete buttons then change or remove it. Each test builds a
 * new CalendarActivity after TestSupport.freshStart(false) and checks stored rows by reading the
 * events table directly.
 */
package com.alrorex.event;

import static com.alrorex.koreancalendar.TestSupport.app;
import static com.alrorex.koreancalendar.TestSupport.drag;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.ads.AppUtils;
import app.database.EventDatabase;
import app.event.Event;
import app.event.EventAdapter;

import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.koreancalendar.R;
import com.alrorex.koreancalendar.TestSupport;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EventNoteTest {
    private ActivityController<CalendarActivity> calendar;
    private CalendarActivity activity;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(false);
        calendar = Robolectric.buildActivity(CalendarActivity.class).setup();
        activity = calendar.get();
    }

    /**
     * Reads every row of the events table, so the counts see exactly what was saved, independent
     * of the list adapter.
     */
    private List<Event> storedEvents() {
        return new EventDatabase(app(), AppUtils.databaseName).queryEvents("SELECT * FROM " + AppUtils.tableName);
    }

    /** Long-presses day 15 of the shown month and opens the event screen that it starts. */
    private EventNoteActivity longPressDay15() {
        for (int i = 0; i < 42; i++) {
            // Cells of neighbouring months carry id -1 and are skipped. Each cell owns two text
            // views, the Gregorian day at 2 * i and the lunar day after it, so only the shown
            // month's 15 is pressed.
            if (activity.cellLayouts[i].getId() != -1 && activity.cellTextViews[2 * i].getText().toString().equals("15")) {
                assertTrue(activity.cellLayouts[i].performLongClick());
            }
        }
        // Robolectric only records the started intent, so the event screen is built from that
        // intent by hand.
        return openEventScreen(shadowOf(activity).getNextStartedActivity());
    }

    private EventNoteActivity openEventScreen(Intent intent) {
        assertEquals(EventNoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EventNoteActivity.class, intent).setup().get();
    }

    private View eventRow() {
        ListAdapter adapter = activity.eventList.getAdapter();
        assertEquals(1, adapter.getCount());
        return adapter.getView(0, null, activity.eventList);
    }

    private void backToCalendar() {
        // A pause and resume posts the calendar's refresh, and idling runs it, so a saved or
        // edited event appears in the list.
        calendar.pause().resume();
        TestSupport.idle();
    }

    @Test
    public void longPressAddsAnEventThatIsListedAndEdited() {
        // Next month's 15th at the current time of day is always in the future, so the save is
        // accepted. The title's year is next month's, which rolls over after December.
        activity.findViewById(R.id.rightArrow).performClick();
        EventNoteActivity note = longPressDay15();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertTrue(((TextView) note.findViewById(R.id.monthTitle1)).getText().toString().endsWith(" 15, " + next.get(Calendar.YEAR)));

        // the wheels set the time: a drag up turns the hour wheel on, a drag down turns it back
        note.wheelViews[0].setCurrentItem(9);
        note.wheelViews[1].setCurrentItem(30);
        // One step is one item's height. Dragging from four steps down to just under one moves the
        // hour wheel up three items, from 9 to 12, and the reverse drag turns it back to 9.
        int step = note.wheelViews[0].itemHeight();
        drag(note.wheelViews[0], 50, 4 * step, 50, step - 2);
        assertEquals(12, note.wheelViews[0].getCurrentItem());
        drag(note.wheelViews[0], 50, step, 50, 4 * step + 2);
        assertEquals("09:30 AM", ((TextView) note.findViewById(R.id.eventTime)).getText().toString());

        ((EditText) note.findViewById(R.id.editEventTitle)).setText("Dentist");
        ((EditText) note.findViewById(R.id.editEventDescription)).setText("Check-up");
        note.findViewById(R.id.btnSave).performClick();
        assertTrue(note.isFinishing());
        assertEquals(1, storedEvents().size());

        backToCalendar();
        View row = eventRow();
        assertEquals("Dentist", ((TextView) row.findViewById(R.id.eventTitle)).getText().toString());
        assertEquals("09:30 AM 15th", ((TextView) row.findViewById(R.id.timeInDate)).getText().toString());

        ((EventAdapter.ViewHolder) row.getTag()).editButton.performClick();
        EventNoteActivity edit = openEventScreen(shadowOf(app()).getNextStartedActivity());
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.editEventTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.editEventTitle)).setText("Dentist at ten");
        edit.wheelViews[0].setCurrentItem(10);
        edit.findViewById(R.id.btnSave).performClick();
        backToCalendar();
        assertEquals("Dentist at ten", ((TextView) eventRow().findViewById(R.id.eventTitle)).getText().toString());
        // Saving the edit keeps one row, now at 10 o'clock, so the event is replaced rather than
        // added; hour item 10 stands for the 24-hour hour.
        assertEquals(1, storedEvents().size());
        assertEquals(10, hourOf(storedEvents().get(0).time));
    }

    /**
     * Reads the hour in the default time zone, the same one Calendar.getInstance uses when the
     * event's time is built.
     */
    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Native graphics and a fixed screen size give the dialog real measured bounds, which
     * assertShownWhole needs to check the button panel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void deleteAsksFirst() {
        activity.findViewById(R.id.rightArrow).performClick();
        longPressDay15().findViewById(R.id.btnSave).performClick();
        backToCalendar();

        ((EventAdapter.ViewHolder) eventRow().getTag()).deleteButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete event ?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        TestSupport.idle();
        TestSupport.assertShownWhole(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.btnPanel));
        assertNull(dialog.findViewById(android.R.id.title));
        // bt2 declines and leaves the row in place. Below, bt1 confirms, and the list empties at
        // once without a resume.
        dialog.findViewById(R.id.bt2).performClick();
        assertEquals(1, storedEvents().size());

        ((EventAdapter.ViewHolder) eventRow().getTag()).deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
        assertEquals(0, storedEvents().size());
        assertEquals(0, activity.eventList.getAdapter().getCount());
    }

    @Test
    public void aPastTimeIsRefusedAndCancelCloses() {
        // Last month's 15th at the current time of day is always in the past, so saving shows an
        // Invalid Time dialog, stores nothing and keeps the screen open.
        activity.findViewById(R.id.leftArrow).performClick();
        EventNoteActivity note = longPressDay15();
        note.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid Time", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(0, storedEvents().size());
        assertFalse(note.isFinishing());

        note.findViewById(R.id.btnCancel).performClick();
        assertTrue(note.isFinishing());
    }

    @Test
    public void midnightShowsAsTwelveAm() {
        EventNoteActivity note = longPressDay15();
        // Hour items run from 0 to 23 and show on a 12-hour clock: item 0 is 12 AM and item 12 is
        // 12 PM.
        note.wheelViews[0].setCurrentItem(0);
        note.wheelViews[1].setCurrentItem(5);
        assertEquals("12:05 AM", ((TextView) note.findViewById(R.id.eventTime)).getText().toString());
        note.wheelViews[0].setCurrentItem(12);
        assertEquals("12:05 PM", ((TextView) note.findViewById(R.id.eventTime)).getText().toString());
    }
}

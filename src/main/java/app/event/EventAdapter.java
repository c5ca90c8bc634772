/*
 * Binds calendar events to list rows and handles edit and delete from each row. getView fills a
 * row from events and stores the row position as the id of the row and of its two buttons. The
 * click handlers use that id to pick the event and place it in AppUtils pendingEvent. Edit opens
 * EventNoteActivity, while delete shows a confirm dialog with this adapter as its listener;
 * onResult then removes pendingEvent's row from the database and reloads the activity's month
 * events. Because pendingEvent is shared, only one pending edit or delete is tracked at a time.
 */
package app.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorex.event.EventNoteActivity;
import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.koreancalendar.R;

import app.ads.AppUtils;
import app.ads.DialogResultListener;
import app.database.EventDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class EventAdapter extends ArrayAdapter<Event> implements DialogResultListener {
    public String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public CalendarActivity activity;
    public ArrayList<Event> events;
    public LayoutInflater inflater;
    /**
     * Holds the holder of the row currently being bound; it is reassigned on every getView call.
     */
    public ViewHolder viewHolder;


    @Override
    public void onResult(Object result) {
        if(result.toString().equals("Yes")) {
            SQLiteOpenHelper db = new EventDatabase(this.activity.getApplicationContext(), AppUtils.databaseName);
            Event event = AppUtils.pendingEvent;
            String tableName = AppUtils.tableName;

            System.out.println("deleteEvent: " + event.id);
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            // Rows are matched on the id column against pendingEvent.id, and the number of rows
            // removed is not checked.
            writableDatabase.delete(tableName, "id = ?", new String[]{String.valueOf(event.id)});
            writableDatabase.close();
            db.close();
            // Month events are reloaded before the list is invalidated, so the redrawn rows
            // reflect the deletion; a failure while invalidating is ignored.
            activity.loadMonthEvents();
            try {
                activity.eventList.invalidateViews();
            } catch (Exception ignored) {
            }
        }
    }


    public EventAdapter(CalendarActivity activity, LayoutInflater inflater, ArrayList<Event> events) {
        super(activity, R.layout.row_event, events);
        this.events = events;
        this.activity = activity;
        this.inflater = inflater;
    }


    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows reuse the holder stored in their tag; only new rows inflate the layout and
        // look up their child views.
        if (view == null) {
            view = this.inflater.inflate(R.layout.row_event, null);
            this.viewHolder = new ViewHolder();
            this.viewHolder.titleView = (TextView) view.findViewById(R.id.eventTitle);
            this.viewHolder.descriptionView = (TextView) view.findViewById(R.id.eventDescription);
            this.viewHolder.timeView = (TextView) view.findViewById(R.id.timeInDate);
            this.viewHolder.editButton = (LinearLayout) view.findViewById(R.id.editEvent);
            this.viewHolder.deleteButton = (LinearLayout) view.findViewById(R.id.deleteEvent);
            view.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) view.getTag();
        }
        // With an empty events list, the row is returned without being bound.
        if (this.events.size() > 0) {
            try {
                Event event = this.events.get(position);
                this.viewHolder.titleView.setText(event.title);
                this.viewHolder.descriptionView.setText(event.description);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(event.time);
                // The click handlers find their event through these ids. For example, row 3's
                // buttons get id 3 and select events.get(3); the ids are rewritten whenever a
                // recycled row is rebound.
                this.viewHolder.editButton.setId(position);
                this.viewHolder.deleteButton.setId(position);
                this.viewHolder.editButton.setVisibility(View.VISIBLE);
                this.viewHolder.deleteButton.setVisibility(View.VISIBLE);
                // The formatted time and ordinal day of month pass through Html.fromHtml, so any
                // markup in those strings is rendered rather than shown as text.
                this.viewHolder.timeView.setText(Html.fromHtml(AppUtils.instance.formatTime(calendar) + " " + AppUtils.instance.formatOrdinal(calendar.get(Calendar.DAY_OF_MONTH))));
                view.setId(position);
                this.viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AppUtils.instance.pendingEvent = EventAdapter.this.events.get(((LinearLayout) view).getId());
                            Intent intent = new Intent(activity.getApplicationContext(), EventNoteActivity.class);
                            // This flag is required because the activity is started from the
                            // application context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                this.viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AppUtils.instance.pendingEvent = EventAdapter.this.events.get(((LinearLayout) view).getId());
                            // The deletion itself happens later in onResult, once the user answers
                            // the dialog.
                            AppUtils.instance.showConfirmDialog(activity, "Info", "Delete event ?", "Yes", "No", EventAdapter.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A row click only selects the event into pendingEvent; it neither
                            // opens nor deletes anything.
                            AppUtils.instance.pendingEvent = EventAdapter.this.events.get(((LinearLayout) view).getId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return view;
    }


    /**
     * Caches one row's child views so that rebinding a recycled row skips findViewById.
     */
    public class ViewHolder {
        public LinearLayout deleteButton;
        public TextView descriptionView;
        public LinearLayout editButton;
        public TextView timeView;
        public TextView titleView;

        ViewHolder() {
        }
    }
}

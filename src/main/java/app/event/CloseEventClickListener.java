/*
 * Finishes the EventNoteActivity given at construction whenever the attached view is clicked.
 */
package app.event;

import android.view.View;

import com.alrorex.event.EventNoteActivity;

public class CloseEventClickListener implements View.OnClickListener {
    public final EventNoteActivity activity;

    public CloseEventClickListener(EventNoteActivity eventNoteActivity) {
        this.activity = eventNoteActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}

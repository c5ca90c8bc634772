/*
 * Edits a pending event. onCreate reads its time, title and description from AppUtils.pendingEvent
 * and shows the date as a heading. It then sets up two cyclic wheels, hour 0 to 23 and minute 0 to
 * 59, starting at the event's hour and minute. Every wheel change calls updateTimeText, which
 * renders the selection as a 12-hour "hh:mm AM/PM" label. The save and cancel buttons get listener
 * objects that receive this activity.
 */
package com.alrorex.event;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidqa.wheel.WheelView;
import com.alrorex.helper.ActionEditText;
import com.alrorex.koreancalendar.R;

import app.ads.AppUtils;
import app.ads.DialogResultListener;
import app.event.CloseEventClickListener;
import app.event.SaveEventClickListener;
import app.wheel.widget.ArrayTextWheelAdapter;
import app.wheel.widget.TextWheelAdapter;
import app.wheel.widget.WheelChangeListener;
import app.wheel.widget.WheelScrollListener;

import java.util.Calendar;

public class EventNoteActivity extends Activity implements DialogResultListener {

	public static final int initialIndex = 0;

	/**
	 * Index 0 is the hour wheel and index 1 the minute wheel; getSelectedMinute and updateTimeText
	 * rely on this order.
	 */
	public WheelView wheelViews[] = new WheelView[2];
	public TextView eventTimeView;
	public int visibleItemCount = 5;
	// wheel values
	public String[][] wheelValues = new String[2][];

	public WheelScrollListener scrollListener = new WheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	// Updates the time text when a wheel value changes
	public final WheelChangeListener wheelChangeListener = new WheelChangeListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateTimeText();
		}
	};

	/**
	 * A wheel item's index equals its number, because the value arrays list 0 to n-1 in order, so
	 * currentItem can be passed as an hour or minute directly.
	 */
	public final void setupWheel(WheelView wheel, String[] wheelValues,
			int currentItem) {
		TextWheelAdapter adapter = new ArrayTextWheelAdapter<>(
				getApplicationContext(), wheelValues);
		adapter.setTextSize(48);
		adapter.setTextColor(getResources().getColor(R.color.date_text_color));
		wheel.setViewAdapter(adapter);

		wheel.setVisibleItems(visibleItemCount);
		wheel.setCurrentItem(currentItem);
		wheel.setCyclic(true);
		wheel.addChangingListener(wheelChangeListener);
		wheel.addScrollingListener(scrollListener);
	}

	public final int getSelectedMinute() {
		return wheelViews[1].getCurrentItem();
	}

	public final void updateTimeText() {
		String selectedTime = "";
		// Pads single-digit minutes, so minute 5 becomes "05".
		selectedTime = "" + (getSelectedMinute() < 10 ? ("0" + getSelectedMinute()) : getSelectedMinute());

				// hours above 11 are PM, shown on a 12-hour clock
				selectedTime = selectedTime
						+ ((this.wheelViews[0].getCurrentItem() > 11) ? " PM" : " AM");
				int hr = this.wheelViews[0].getCurrentItem();
				// Hour 12 stays 12 (PM) and hour 0 becomes 12, so midnight shows as "12:xx AM".
				if (hr > 12) {
					hr = hr - 12;
				} else if (hr == 0) {
					hr = 12;
				}
				selectedTime = "" + hr + ":" + selectedTime;
				// Worked example: hour index 21 and minute 5 give "05 PM", then hr 9 and "9:05
				// PM", then padding to "09:05 PM"; index 0 gives "12:05 AM".
				if (hr < 10) {
					selectedTime = "0" + selectedTime;
				}

				this.eventTimeView.setText(selectedTime);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event_note);

		String months[] = { "January", "February", "March", "April", "May",
				"June", "July", "August", "September", "October", "November",
				"December" };
		Calendar Date = Calendar.getInstance();

		// AppUtils.pendingEvent must be set before this activity starts, since time, title and
		// description are all read from it here.
		Date.setTimeInMillis(AppUtils.pendingEvent.time);
		int MONTH = Date.get(Calendar.MONTH);
		int DAY_OF_MONTH = Date.get(Calendar.DAY_OF_MONTH);

		TextView month = (TextView) findViewById(R.id.monthTitle1);
		// Calendar.MONTH is zero-based, which matches the array, so index 2 with day 7 gives
		// "MARCH 7, " followed by the year.
		month.setText(months[MONTH].toUpperCase() + " " + DAY_OF_MONTH + ", "
				+ Date.get(Calendar.YEAR));

		eventTimeView = (TextView) this.findViewById(R.id.eventTime);
		EditText editTitle = (EditText) this.findViewById(R.id.editEventTitle);
		editTitle.setText(AppUtils.pendingEvent.title);

		ActionEditText editDescription = (ActionEditText) this
				.findViewById(R.id.editEventDescription);
		editDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// ActionEditText clears IME_FLAG_NO_ENTER_ACTION in its input connection, so this Done
		// action stays on the keyboard even though the field wraps text.
		editDescription.setImeActionLabel("whatever", EditorInfo.IME_ACTION_DONE);
		editDescription.setHorizontallyScrolling(false);
		editDescription.setText(AppUtils.pendingEvent.description);

		TextView hourLabel = (TextView) this.findViewById(R.id.hourLabel);
		TextView minuteLabel = (TextView) this.findViewById(R.id.minuteLabel);

		wheelViews[0] = (WheelView) this.findViewById(R.id.p1);
		wheelViews[1] = (WheelView) this.findViewById(R.id.p2);

		wheelValues[0] = new String[24];

		for (int i = 0; i < 24; i++) {

			wheelValues[0][i] = "" + i;
			// Zero-pads to two digits, so 7 becomes "07", matching the label's format.
			if (i < 10) {
				wheelValues[0][i] = "0" + i;
			}

		}

		wheelValues[1] = new String[60];

		for (int i = 0; i < 60; i++) {

			wheelValues[1][i] = "" + i;
			if (i < 10) {
				wheelValues[1][i] = "0" + i;
			}

		}

		setupWheel(wheelViews[0], wheelValues[0], Date.get(Calendar.HOUR_OF_DAY));
		setupWheel(wheelViews[1], wheelValues[1], Date.get(Calendar.MINUTE));
		// Runs after both wheels are set up and eventTimeView is found, because it reads both
		// wheels and writes that view.
		updateTimeText();

		final Button btnSave = (Button) this.findViewById(R.id.btnSave);
		final Button btnCancel = (Button) this.findViewById(R.id.btnCancel);
		btnSave.setOnClickListener(new SaveEventClickListener(this));
		btnCancel.setOnClickListener(new CloseEventClickListener(this));
	}

	@Override
	public void onResult(Object res) {

	}

}

/*
 * Builds and pushes the home-screen calendar widget. onReceive redraws on the service's update
 * action or a system update. Enabling stores the APP_WIDGET flag as ENABLED and redraws, and
 * disabling stores DISABLED, which stops the service's broadcasts. updateWidget fills one
 * RemoteViews with today's entry from loadLunarDate, which also sets the zodiac year image.
 * loadLunarDate stores the day's list position in the dayIndex field, which updateWidget then
 * reads for the weekday name, so loadLunarDate must run first.
 */
package com.alrorex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.koreancalendar.R;

import app.ads.AppUtils;
import app.ui.DayEntry;
import app.ui.LunarCalendar;
import app.ui.LunarMonth;

import java.util.ArrayList;
import java.util.Calendar;

public class MyCalendarWidget extends AppWidgetProvider {

	public String tag = "@ArabicCalendarWidget";
	public int dayIndex = 0;
	private String[] monthNames = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };
	private String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };

	/**
	 * Finds today's DayEntry in the current month of the LunarCalendar year, treating the month's
	 * day list as a Sunday-first grid. The index is day-of-month plus the weekday of the 1st minus
	 * two: for a month whose 1st is a Wednesday (DAY_OF_WEEK 4), the 10th is at 10+4-2 = 12. On
	 * any lookup failure the method returns null.
	 */
	public final DayEntry loadLunarDate(Context context, RemoteViews remoteViews) {
		Calendar _calendarDay = Calendar.getInstance();
		_calendarDay.setTimeInMillis(System.currentTimeMillis());

		DayEntry _dayEntry = null;
		try {
			
			LunarCalendar _lunarCalendar = new LunarCalendar(context);
		
			LunarMonth _currentMonth = _lunarCalendar.getYearCalendar(
					_calendarDay.get(Calendar.YEAR)).get(
					_calendarDay.get(Calendar.MONTH));
			ArrayList<DayEntry> _dayList=_currentMonth.days;
			int _currentDay = _calendarDay.get(Calendar.DAY_OF_MONTH);
			_calendarDay.set(Calendar.DAY_OF_MONTH, 1);
			int _SOM = _calendarDay.get(Calendar.DAY_OF_WEEK);
			dayIndex=(_currentDay+_SOM-2);
			_dayEntry=_dayList.get(dayIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The year image cycles every 12 years counted from 1960; for example, 2024 gives
		// (2024-1960)%12 = 4, the dragon. Moving the calendar to the 1st above does not change the
		// year.
		int year = _calendarDay.get(Calendar.YEAR);
		int x = year - 1960;
		x = x%12;
		if(x<0) x=-x;
		int _logo=0;
		switch (x) {
		case 0:
			_logo = R.drawable.rat;
			break;
		case 1:
			_logo = R.drawable.ox;
			break;
		case 2:
			_logo = R.drawable.tiger;
			break;
		case 3:
			_logo = R.drawable.hare;// rabbit
			break;
		case 4:
			_logo = R.drawable.dragon;
			break;
		case 5:
			_logo = R.drawable.snake;
			break;
		case 6:
			_logo = R.drawable.horse;
			break;
		case 7:
			_logo = R.drawable.goat;// ram
			break;
		case 8:
			_logo = R.drawable.monkey;
			break;
		case 9:
			_logo = R.drawable.hen;
			break;
		case 10:
			_logo = R.drawable.dog;
			break;
		case 11:
			_logo = R.drawable.pig;
			break;
		default:
			return _dayEntry;
		}

		remoteViews.setImageViewResource(R.id.yearLogo, _logo);

		return _dayEntry;

	}

	public final void updateWidget(Context context) {
		/* Instance of texts to Dates */
		DayEntry _dayEntry;

		/* Get access to content views */
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.calendar_widget);

		// A null entry or a short notes array throws inside this block. The exception is caught,
		// so the click handler and the push below still run with whatever fields were already set.
		try {

			/* Get today lunar calendar */
			_dayEntry = loadLunarDate(context, remoteViews);

			// Entries before 2023 hide the clash and evil panels and show up to three notes in the
			// date lines. Later entries need at least five notes: indices 3, 4 and 0 become the
			// year, month and day lines, and 1 and 2 fill the two panels.
			if (_dayEntry.gregorianYear < 2023) {
				remoteViews.setViewVisibility(R.id.panelClash, View.GONE);
				remoteViews.setViewVisibility(R.id.panelEvil, View.GONE);
				String[] notes = _dayEntry.notes;
				if (notes != null && notes.length > 0) {
					remoteViews.setTextViewText(R.id.d1Date, notes[0]);
					if (notes.length > 1) {
						remoteViews.setTextViewText(R.id.d2Date, notes[1]);
						if (notes.length > 2) {
							remoteViews.setTextViewText(R.id.d3Date, notes[2]);
						}
					}
				}

			} else {
				remoteViews.setViewVisibility(R.id.panelClash, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.panelEvil, View.VISIBLE);
				remoteViews.setTextViewText(R.id.d1Date,
						_dayEntry.notes[3] + " Year");
				remoteViews.setTextViewText(R.id.d2Date,
						_dayEntry.notes[4] + " Month");
				remoteViews.setTextViewText(R.id.d3Date,
						_dayEntry.notes[0] + " Day");
				remoteViews.setTextViewText(R.id.dateClash,
						_dayEntry.notes[1]);
				remoteViews.setTextViewText(R.id.dateEvil,
						_dayEntry.notes[2]);

			}

			
			// gregorianMonth and lunarMonth are 1-based; outside 1..12 the exception is caught and later
			// fields stay unset.
			remoteViews.setTextViewText(R.id.gMonthYear,
					monthNames[_dayEntry.gregorianMonth - 1] + " "
							+ _dayEntry.gregorianYear);
			remoteViews.setTextViewText(
					R.id.gDate,
					""
							+ (_dayEntry.gregorianDay < 10 ? ("0" + _dayEntry.gregorianDay)
									: _dayEntry.gregorianDay));
			// Because the grid index starts on Sunday, dayIndex modulo 7 is the weekday: 12 % 7 =
			// 5 gives Friday, which matches the Wednesday-start example.
			remoteViews.setTextViewText(R.id.dayName, days[(dayIndex) % 7]);
			remoteViews.setTextViewText(
					R.id.sDate,
					monthNames[_dayEntry.lunarMonth - 1]
							+ " "
							+ (_dayEntry.lunarDay < 10 ? ("0" + _dayEntry.lunarDay)
									: _dayEntry.lunarDay) + ", "
							+ _dayEntry.lunarYear);

		} catch (Exception e) {
			e.printStackTrace();
		}

		/* Register an onClickListener */
		Intent clickIntent = new Intent(context, CalendarActivity.class);

		PendingIntent pendingIntentView = PendingIntent.getActivity(context, 0,
				clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.widgetClickable,
				pendingIntentView);
		/* Push widget update to surface */
		ComponentName thisWidget = new ComponentName(context,
				MyCalendarWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, remoteViews);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Matching with contains accepts the framework's full android.appwidget.action names; any
		// other action does nothing.
		if (action.equals("update_calendar_widget")
				|| action.contains("APPWIDGET_UPDATE"))
			updateWidget(context);
		else if (action.contains("APPWIDGET_ENABLED")) {
			AppUtils.instance.modifyKeyValue(context, 1, "APP_WIDGET",
					"ENABLED");
			updateWidget(context);

		} else if (action.contains("APPWIDGET_DISABLED"))
			AppUtils.instance.modifyKeyValue(context, 0, "APP_WIDGET",
					"DISABLED");

	}
}

/*
 * Renders each day cell of a Caldroid month grid and shows a marker dot on days that fall inside
 * any event's date range. getView reuses or inflates the cell and greys days outside the shown
 * month. It then picks a background for selected days, today or ordinary days, turns the cell's
 * date into a Date and tests it against each event's from and to dates. refreshDataView refills
 * the same event list in place and asks the grid to redraw, so the next getView pass uses the new
 * events.
 */
package com.brasazo.snac.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.model.CalendarModel;
import com.brasazo.snac.utils.CommonUtils;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CaldroidCustomAdapter extends CaldroidGridAdapter{
	/**
	 * Events whose from/to range decides the marker. The list passed to the constructor is kept as
	 * is, and refreshDataView clears and refills that same object, so the caller's list changes
	 * too.
	 */
	private List<CalendarModel> lstEvent;
	/**
	 * Turns the dash-joined year, month and day built in getView into a Date at midnight in the
	 * default time zone, so it can be compared with event dates.
	 */
	private SimpleDateFormat dateFormat;

	public CaldroidCustomAdapter(Context context, int month, int year,
								 Map<String, Object> caldroidData,
								 Map<String, Object> extraData, List<CalendarModel> lstEvent) {
		super(context, month, year, caldroidData, extraData);
		this.lstEvent = lstEvent;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// For reuse
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_cell, null);
		}
		// Padding is read before any background is set so it can be put back just before
		// setCustomResources runs.
		int top = convertView.getPaddingTop();
		int left = convertView.getPaddingLeft();
		int bottom = convertView.getPaddingBottom();
		int right = convertView.getPaddingRight();
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
		View viewPoint = convertView.findViewById(R.id.vPointEvent);
		// Marker and text colour are reset on every call because a recycled cell may still show
		// the previous date's state.
		viewPoint.setVisibility(View.INVISIBLE);
		tvDay.setTextColor(Color.BLACK);
		// Get dateTime of this cell
		DateTime dateTime = this.datetimeList.get(position);
		Resources resources = context.getResources();

		// Set color of the dates in previous / next month
		if (dateTime.getMonth() != month) {
			tvDay.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
		}

		// A cell with a selected date gets the sky-blue background. Only unselected cells go on to
		// the today or plain background choice below.
		boolean shouldResetSelectedView = false;

		// Customize for selected dates
		if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
			convertView.setBackgroundColor(resources
					.getColor(R.color.caldroid_sky_blue));

			tvDay.setTextColor(Color.BLACK);
		} else {
			shouldResetSelectedView = true;
		}

		if (shouldResetSelectedView) {
			// Customize for today
			if (dateTime.equals(getToday())) {
				convertView.setBackgroundResource(R.drawable.red_border);
			} else {
				convertView.setBackgroundResource(R.drawable.cell_bg);
			}
		}

		tvDay.setText("" + dateTime.getDay());

		// Fields are not zero-padded: 5 March 2024 gives "2024-3-5". The yyyy-MM-dd pattern still
		// reads it because each number ends at a dash.
		String strDate = dateTime.getYear() +"-" + dateTime.getMonth() +"-" + dateTime.getDay();
		// If parsing fails, dateChoose keeps the current moment, so the range test below then uses
		// now rather than the cell's day.
		Date dateChoose = new Date();
		try {
			dateChoose = dateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Show the event marker when this date lies within an event's range
		for (int i = 0; i < lstEvent.size(); i++) {
			Date dateFrom = CommonUtils.convertLinuxDate(lstEvent.get(i).getFrom());
			Date dateTo = CommonUtils.convertLinuxDate(lstEvent.get(i).getTo());

			// Both ends are inclusive. One matching event is enough to show the marker, and a
			// later non-matching event cannot hide it because the loop only ever sets VISIBLE.
			if (dateChoose.compareTo(dateFrom) >= 0) {
				if (dateChoose.compareTo(dateTo) <= 0) {
					viewPoint.setVisibility(View.VISIBLE);
				}
			}	
		}

		// Somehow after setBackgroundResource, the padding collapse. This is
		// to recover the padding
		convertView.setPadding(left, top, right, bottom);

		// Set custom color if required
		setCustomResources(dateTime, convertView, tvDay);

		return convertView;
	}
	@SuppressWarnings("deprecation")
	public void refreshDataView( List<CalendarModel> list) {
		// Clears and copies so that lstEvent stays the same object. notifyDataSetChanged makes the
		// grid call getView again with the new events.
		lstEvent.clear();
		for (int i = 0; i < list.size(); i++) {
			lstEvent.add(list.get(i));
		}
		notifyDataSetChanged();
	}
	
}

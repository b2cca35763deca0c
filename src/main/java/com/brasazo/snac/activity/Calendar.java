package com.brasazo.snac.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.CalendarEventAdapter;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.model.CalendarModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar screen: a Caldroid month view that marks the days having events, and below it the
 * events of the chosen day (today at first). The user's calendar list (flagType 0) and, for
 * administrators, the administered list (flagType 1) are requested one after the other; once both
 * are in, the merged list feeds the month view and the day list. This class shadows
 * java.util.Calendar inside the package, so that one is always written fully qualified here.
 */
public class Calendar extends Fragment {
	/**
	 * Tag of the embedded month view in the child fragment manager.
	 */
	private static final String TAG_CALDROID = "CALDROID";

	private Context context;
	private boolean isOpenMenu = false;

	private CaldroidCustomFragment caldroidFragment;
	private CalendarEventAdapter eventAdapter;
	private ListView lvEvent;

	/**
	 * The merged events of both lists. It is the list handed to the month view, whose pages all
	 * read this same object, so it is only ever refilled in place.
	 */
	private List<CalendarModel> lstCalendar = new ArrayList<CalendarModel>();
	/**
	 * Events gathered while the requests run; copied into lstCalendar when the last one is in.
	 */
	private List<CalendarModel> lstLoaded = new ArrayList<CalendarModel>();
	/**
	 * The chosen day at local midnight, as Caldroid hands it to onSelectDate.
	 */
	private Date selectedDate;

	/**
	 * Any message posted here logs the user out.
	 */
	private Handler mHandlerLogoutRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logout(context);
		}
	};

	/**
	 * Reply of the user's calendar list (flagType 0). The administered list is asked for next.
	 */
	private Handler mHandlerCalendarRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (readCalendarReply((String) msg.obj, 0)) {
					requestCalendarAdminister();
				}
				break;
			case 2:
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				break;
			}
		}
	};

	/**
	 * Reply of the administered calendar list (flagType 1), the last request.
	 */
	private Handler mHandlerCalendarAdministerRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (readCalendarReply((String) msg.obj, 1)) {
					showCalendar();
				}
				break;
			case 2:
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_calendar, null);
		context = getActivity();

		ImageView menuIcon = (ImageView) view.findViewById(R.id.ico_menu);
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpenMenu = !isOpenMenu;

				if (isOpenMenu)
					CommonUtils.showSlideMenu(Calendar.this);
				else
					CommonUtils.closeSlideMenu(Calendar.this);
			}
		});

		// The day list starts empty; the adapter needs the activity for its dialogs.
		lvEvent = (ListView) view.findViewById(R.id.lv_event);
		eventAdapter = new CalendarEventAdapter(getActivity(), null);
		lvEvent.setAdapter(eventAdapter);

		// Today at midnight is the first chosen day.
		java.util.Calendar today = java.util.Calendar.getInstance();
		today.set(java.util.Calendar.HOUR_OF_DAY, 0);
		today.set(java.util.Calendar.MINUTE, 0);
		today.set(java.util.Calendar.SECOND, 0);
		today.set(java.util.Calendar.MILLISECOND, 0);
		selectedDate = today.getTime();

		lstCalendar.clear();
		caldroidFragment = new CaldroidCustomFragment(lstCalendar);
		Bundle args = new Bundle();
		args.putInt(CaldroidFragment.MONTH, today.get(java.util.Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, today.get(java.util.Calendar.YEAR));
		caldroidFragment.setArguments(args);
		caldroidFragment.setSelectedDate(selectedDate);
		caldroidFragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				selectedDate = date;
				caldroidFragment.clearSelectedDates();
				caldroidFragment.setSelectedDate(date);
				caldroidFragment.refreshView();

				showEventsOfDay(date);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				// Every event is already loaded, so changing month needs no request.
			}
		});

		getChildFragmentManager().beginTransaction().replace(R.id.fl_calendar, caldroidFragment, TAG_CALDROID).commit();

		requestCalendar();

		return view;
	}

	@Override
	public void onStart() {
		// No subscriber id means there is no usable session.
		String userSubscriberId = UserInfoModel.userSubscriberId;
		if (userSubscriberId == null || userSubscriberId.equalsIgnoreCase("")) {
			mHandlerLogoutRequest.sendEmptyMessage(0);
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		Notification.isNotificationActive = false;
		MenuListItems.curMenuSelection = 3;
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Starts the chain: the user's list when the account's calendar flag is "1", otherwise the
	 * administered list straight away.
	 */
	private void requestCalendar() {
		lstLoaded = new ArrayList<CalendarModel>();

		if (!ConnectionUtils.isConnectInternet) {
			CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
			return;
		}

		if (UserInfoModel.userCalendar != null && UserInfoModel.userCalendar.equalsIgnoreCase("1")) {
			String apiUrl = APIHelper.genAPI(APIConstant.API.API_CALENDAR);
			List<NameValuePair> nameValuePairs = APIHelper.getContentCalendar();
			new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerCalendarRequest, apiUrl, nameValuePairs, false).execute();
		} else {
			requestCalendarAdminister();
		}
	}

	/**
	 * Second step: the administered list when the account's administer flag is "1", otherwise the
	 * events loaded so far are shown.
	 */
	private void requestCalendarAdminister() {
		if (UserInfoModel.userCalendarAdminister != null && UserInfoModel.userCalendarAdminister.equalsIgnoreCase("1")) {
			String apiUrl = APIHelper.genAPI(APIConstant.API.API_CALENDAR_ADMINISTER);
			List<NameValuePair> nameValuePairs = APIHelper.getContentCalendar();
			new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerCalendarAdministerRequest, apiUrl, nameValuePairs, false).execute();
		} else {
			showCalendar();
		}
	}

	/**
	 * Adds the events of one reply to lstLoaded. The reply is
	 * {"message":{"error_code","info"},"NotificationInfo":[...]}: error_code "2" shows info and
	 * logs out (false is returned, so the chain stops); "1" adds nothing.
	 */
	private boolean readCalendarReply(String data, int flagType) {
		try {
			JSONObject message = new JSONObject(data).getJSONObject("message");
			String errorCode = message.getString("error_code");

			if (errorCode.equalsIgnoreCase("2")) {
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), message.getString("info"), mHandlerLogoutRequest);
				return false;
			}

			if (!errorCode.equalsIgnoreCase("1")) {
				lstLoaded.addAll(APIHelper.parseCalendar(data, flagType));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Both requests are in: the month view gets the merged list and the day list is rebuilt for
	 * the chosen day.
	 */
	private void showCalendar() {
		lstCalendar.clear();
		lstCalendar.addAll(lstLoaded);
		caldroidFragment.refreshView();

		showEventsOfDay(selectedDate);
	}

	/**
	 * Lists the events whose [start day, end day] holds the day, with the same inclusive rule as
	 * the month view's marker, and sets each one's flag for that day: 0 an event within one day
	 * (start and end times), 1 the first day of a longer event (start time), 2 a day strictly
	 * inside it ("all-day"), 3 its last day ("ENDS" and the end time).
	 */
	private void showEventsOfDay(Date day) {
		List<CalendarModel> lstDay = new ArrayList<CalendarModel>();

		for (int i = 0; i < lstCalendar.size(); i++) {
			CalendarModel model = lstCalendar.get(i);
			Date dateFrom = CommonUtils.convertLinuxDate(model.getFrom());
			Date dateTo = CommonUtils.convertLinuxDate(model.getTo());

			if (day.compareTo(dateFrom) < 0 || day.compareTo(dateTo) > 0) {
				continue;
			}

			boolean isFirstDay = day.compareTo(dateFrom) == 0;
			boolean isLastDay = day.compareTo(dateTo) == 0;
			if (isFirstDay && isLastDay) {
				model.setFlag(0);
			} else if (isFirstDay) {
				model.setFlag(1);
			} else if (isLastDay) {
				model.setFlag(3);
			} else {
				model.setFlag(2);
			}
			lstDay.add(model);
		}

		// Earliest start first; the dates are yyyy-MM-dd HH:mm:ss, so text order is time order.
		Collections.sort(lstDay, new Comparator<CalendarModel>() {
			@Override
			public int compare(CalendarModel lhs, CalendarModel rhs) {
				return String.valueOf(lhs.getFrom()).compareTo(String.valueOf(rhs.getFrom()));
			}
		});

		// refreshDataView empties the adapter's own list first, so it always gets a new list.
		eventAdapter.refreshDataView(lstDay);
	}
}

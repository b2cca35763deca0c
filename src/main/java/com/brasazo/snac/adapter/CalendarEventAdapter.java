/*
 * Lists calendar events as rows and shows times according to each event's flag, plus a status
 * switch for events with flagType 1. Toggling the switch flips it back and opens a confirm dialog.
 * The event, the requested state and the row position are stored in cModel, check and pos, which
 * mHandlerRequestSwitch reads when the dialog sends its message. That handler starts the switch
 * request, updates the event's status and subtitle locally right away and redraws. The server's
 * reply reaches mHandlerNotificationCalendarRequest, which shows the returned info text, puts the
 * old status back for error_code "1" or a timeout and, for error_code "2", logs out via the
 * alert's callback.
 */
package com.brasazo.snac.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.model.CalendarModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventAdapter extends ArrayAdapter<CalendarModel> {
	private static final int RES_ITEM_LAYOUT = R.layout.event_item_layout;
	/**
	 * The caller's list is kept as is, or an empty list is used when null is passed.
	 * refreshDataView clears and refills this same object.
	 */
	private List<CalendarModel> eventList;
	/**
	 * Formats event start and end times on a 24-hour clock, for example 14:30.
	 */
	private SimpleDateFormat timeFormat;
	private Context context;
	/**
	 * cModel, check and pos hold the most recent switch change waiting for confirmation. Each
	 * toggle overwrites them, so only the last one reaches the handler.
	 */
	private CalendarModel cModel;
	private boolean check;
	private int pos;
	public CalendarEventAdapter(Context context, List<CalendarModel> arr) {
		super(context, RES_ITEM_LAYOUT);
		if (arr != null) {
			eventList = arr;
		} else {
			eventList = new ArrayList<CalendarModel>();
		}
		this.context = context;
		timeFormat = new SimpleDateFormat("HH:mm");
	}

	/**
	 * The super constructor gets no objects, so getItem and getCount are overridden to read
	 * eventList instead of ArrayAdapter's own storage.
	 */
	public CalendarModel getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so visibility changes
		// and listeners set for one event never carry over to another row.
		View cvView = View.inflate(context, RES_ITEM_LAYOUT, null);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// get data bean
		final CalendarModel model = eventList.get(position);

		TextView tvFrom = (TextView) cvView.findViewById(R.id.tvFrom);
		TextView tvTo = (TextView) cvView.findViewById(R.id.tvTo);
		TextView tvTitle = (TextView) cvView.findViewById(R.id.tvTitle);
		TextView tvSubtitle = (TextView) cvView.findViewById(R.id.tvSubtitle);
		final Switch switchStatus = (Switch) cvView.findViewById(R.id.switchStatus);
		// flagType 0 hides the switch. Any other value shows it, but only flagType 1 gets its
		// checked state and listener set below.
		if (model != null) {
			if(model.getFlagType()== 0){
				switchStatus.setVisibility(View.GONE);
			}else{
				switchStatus.setVisibility(View.VISIBLE);
			}
			// Flag 0 shows start and end times, 1 shows only the start, 2 shows "all-day", and 3
			// shows "ENDS" with the end time. Any other value leaves both time fields as the
			// layout defines them. In cases 1 and 2 the end field is hidden rather than cleared.
			switch (model.getFlag()) {
			case 0:
				tvFrom.setText(timeFormat.format(CommonUtils.convertLinuxDateTime(model.getFrom())));
				tvTo.setText(timeFormat.format(CommonUtils.convertLinuxDateTime(model.getTo())));
				tvTitle.setText(model.getTitle());
				tvSubtitle.setText(model.getSubtitle());
				break;
			case 1:
				tvFrom.setText(timeFormat.format(CommonUtils.convertLinuxDateTime(model.getFrom())));
				tvTo.setVisibility(View.INVISIBLE);
				tvTitle.setText(model.getTitle());
				tvSubtitle.setText(model.getSubtitle());
				break;
			case 2:
				tvFrom.setText("all-day");
				tvTo.setVisibility(View.INVISIBLE);
				tvTitle.setText(model.getTitle());
				tvSubtitle.setText(model.getSubtitle());
				break;
			case 3:
				tvFrom.setText("ENDS");
				tvTo.setText(timeFormat.format(CommonUtils.convertLinuxDateTime(model.getTo())));
				tvTitle.setText(model.getTitle());
				tvSubtitle.setText(model.getSubtitle());
				break;
			default:
				break;
			}
			
			if(model.getFlagType()==1){
				// Status "0" means checked, which matches the local update after a confirmed
				// change (checked sets "0" and "Complete"). setChecked runs before the listener is
				// attached, so restoring the stored state does not open the dialog.
				if(model.getStatus().equalsIgnoreCase("0")){
					switchStatus.setChecked(true);
				}else{
					switchStatus.setChecked(false);
				}
				switchStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						AlertDialog.Builder built = new AlertDialog.Builder(context);
						String message;
						if(isChecked ==  true){
							message = context.getString(R.string.calendar_complete_message);
						}else{
							message = context.getString(R.string.calendar_incomplete_message);
						}
						// Revert until the user confirms the change
						switchStatus.toggle();
						// These values are kept in fields because the handler that acts on the
						// dialog runs later and takes no arguments about the row.
						cModel = model;
						check = isChecked;
						pos = position;
						// mHandlerRequestSwitch is given to the dialog as its callback. Any
						// message it receives starts the request for the stored change.
						CommonUtils.showTwoButtonAlertDialog(context, context.getString(R.string.alert_message),
								message , "Cancel", "Ok", null, mHandlerRequestSwitch);

					}
				});
			}
		}
		return cvView;
	}
	@SuppressWarnings("deprecation")
	public void refreshDataView( List<CalendarModel> list) {
		eventList.clear();
		for (int i = 0; i < list.size(); i++) {
			eventList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	private Handler mHandlerRequestSwitch = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			requestSwitchNotificationsCalendar(cModel, check, pos);
		}
	};
	private void requestSwitchNotificationsCalendar(CalendarModel model, boolean check, int pos) {
		// With no connection, no request is sent and the event's local status stays unchanged.
		if (ConnectionUtils.isConnectInternet) {
			String strUrl = APIHelper.genAPI(APIConstant.API.API_SWITCH_CALENDAR);
			// The request sends "1" for checked and "0" otherwise, while the local status below
			// stores "0" for checked and "1" otherwise.
			List<NameValuePair> nameValuePairs = APIHelper.getContentSwitchCalendar(model.getId(), model.getSchoolID(), check ? "1" : "0");

			new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerNotificationCalendarRequest, strUrl, nameValuePairs, false).execute();
			// The local status is changed as soon as the request starts, not when the reply
			// arrives, and put back if the server refuses it or does not answer. The redraw then
			// sets the reverted switch to the confirmed state, because getView reads the new status.
			eventList.get(pos).setStatus(check?"0":"1");
			eventList.get(pos).setSubtitle(check ? "Complete" : "Incomplete");
			
			notifyDataSetChanged();
		} else {
			CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.", null);
		}
	}
	/**
	 * Logs out on any message. It is passed as the alert callback only when the server returns
	 * error_code "2".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerLogoutRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logout(context);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerNotificationCalendarRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the response body as a String in obj, and what 2 means the request
			// timed out. Other codes are ignored.
			switch (msg.what) {
			// SUCCESS
			case 1:
				String quickResponse = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(quickResponse);
					// The reply is expected as {"message": {"error_code": ..., "info": ...}}. A
					// missing key or invalid JSON falls to the catch, where the error is only
					// printed and no alert appears.
					JSONObject jsErr = jsonObject.getJSONObject("message");
					String error = jsErr.getString("error_code");
					if (error.equalsIgnoreCase("1")) {
						String messageError = jsErr.getString("info");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), messageError, null);
						cModel.setStatus(check ? "1" : "0");
						cModel.setSubtitle(check ? "Incomplete" : "Complete");
						notifyDataSetChanged();
					}else if(error.equalsIgnoreCase("2")) {
						String messageError = jsErr.getString("info");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), messageError, mHandlerLogoutRequest);
					}else {
						String messageError = jsErr.getString("info");
						CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), messageError, null);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 2:
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
				cModel.setStatus(check ? "1" : "0");
				cModel.setSubtitle(check ? "Incomplete" : "Complete");
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};
}

/*
 * Lets the user set a notification's start and expiry date and time, pick recipient sub-groups and
 * set the streamline flag, then checks the input and writes it to stored preferences before
 * popping back. The four date and time buttons share one date picker and one time picker.
 * btnDateActive and btnTimeActive record which button opened a picker, so the shared callbacks
 * onDateSet and onTimeSet know which field to fill. Values already stored under Start_Date,
 * Start_Time, End_Date, End_Time and Stream_Line are read back each time the view is built, so
 * leaving to choose sub-groups and returning keeps the schedule. Selected sub-groups come from the
 * static lists in NotificationInfoModel.
 */
package com.brasazo.snac.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationComposeSetting extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	private Context context;
	private LinearLayout llDateTime;
	private Button btnStartDate, btnStartTime, btnExpiryDate, btnExpiryTime, btnAdd;
	private CustomTextView tvSelectedSubGroup, tvStreamLine;
	private CheckBox chkStreamLine;
	/**
	 * Schedule values as entered, where an empty string means not set. Dates hold the
	 * formatDateStore form and times the formatTime form, and checkValidDateTime parses the two
	 * together.
	 */
	private String dateStart = "", dateExpire = "", timeStart = "", timeExpire = "", streamLine = "";
	/**
	 * Start or expiry button that opened the current picker. The click listeners set it before the
	 * picker is shown, and onDateSet and onTimeSet read it.
	 */
	private Button btnDateActive, btnTimeActive;
	/**
	 * When 0, the date and time block is shown and Add requires a complete, ordered schedule. Any
	 * other value from the COMPOSE_TYPE argument hides the block and skips those checks.
	 */
	private int composeType = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_notification_compose_setting, null);
		
		CommonUtils.setupUI(getActivity(), v.findViewById(R.id.parent));
		
		context = v.getContext();

		llDateTime = (LinearLayout) v.findViewById(R.id.llDateTime);
		Bundle data = getArguments();
		// If the arguments hold no COMPOSE_TYPE, getInt gives 0, so the scheduled mode is the
		// default.
		if(!data.isEmpty()) {
			composeType = data.getInt("COMPOSE_TYPE");
		}

		if(composeType == 0) {
			llDateTime.setVisibility(View.VISIBLE);
		} else {
			llDateTime.setVisibility(View.GONE);
		}

		TextView tv_back = (TextView) v.findViewById(R.id.tv_back);
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btnStartDate = (Button) v.findViewById(R.id.btn_start_date);
		btnStartTime = (Button) v.findViewById(R.id.btn_start_time);
		btnExpiryDate = (Button) v.findViewById(R.id.btn_expiry_date);
		btnExpiryTime = (Button) v.findViewById(R.id.btn_expiry_time);

		tvSelectedSubGroup = (CustomTextView) v.findViewById(R.id.tv_enter_notification);
		// The label shows the selected text in green when either the SNAC or the PNAC sub-group
		// list holds at least one entry.
		if(NotificationInfoModel.arrSubGroupSNAC.size() > 0 || NotificationInfoModel.arrSubGroupPNAC.size() > 0) {
			tvSelectedSubGroup.setText(R.string.selected_notification_recipients_sub);
			tvSelectedSubGroup.setTextColor(context.getResources().getColor(R.color.dark_green));
		} else {
			tvSelectedSubGroup.setText(R.string.enter_notification_recipients_sub);
			tvSelectedSubGroup.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		chkStreamLine = (CheckBox) v.findViewById(R.id.streamline_recipient);
		tvStreamLine = (CustomTextView) v.findViewById(R.id.tv_streamline);
		btnAdd = (Button) v.findViewById(R.id.btn_add);
		
		btnStartDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target is recorded before the shared date picker opens, so onDateSet writes
				// dateStart rather than dateExpire.
				btnDateActive = btnStartDate;
				showDateDialog();
			}
		});
		
		btnStartTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnTimeActive = btnStartTime;
				showTimeDialog();
			}
		});
		
		btnExpiryDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnDateActive = btnExpiryDate;
				showDateDialog();
			}
		});
		
		btnExpiryTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnTimeActive = btnExpiryTime;
				showTimeDialog();
			}
		});
		
		tvStreamLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the check box, the same as tapping the box itself.
				chkStreamLine.setChecked(!chkStreamLine.isChecked());
			}
		});
		
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is shown. With composeType
				// other than 0, every schedule check is skipped and only the recipients are
				// validated.
				if(composeType == 0 && dateStart != null && dateStart.equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, "Alert Message", "Start Date is required.", null);
				} else if(composeType == 0 && timeStart != null && timeStart.equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, "Alert Message", "Start Time is required.", null);
				} else if(composeType == 0 && dateExpire != null && dateExpire.equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, "Alert Message", "Expire Date is required.", null);
				} else if(composeType == 0 && timeExpire != null && timeExpire.equalsIgnoreCase("")) {
					CommonUtils.showAlertDialog(context, "Alert Message", "Expire Time is required.", null);
				} else if(composeType == 0 && !checkValidDateTime()) {
					CommonUtils.showAlertDialog(context, "Alert Message", "Notification's Expiry Date must be after Start Date.", null);
				} else {
					// Collects the sub-group ids from both static lists and joins each list with
					// commas. For example, ids 4 and 9 give "4,9", and an empty list gives an
					// empty string.
					ArrayList<String> arrSnac = new ArrayList<String>();
					ArrayList<String> arrPnac = new ArrayList<String>();
					
					if(NotificationInfoModel.arrSubGroupSNAC.size() > 0 || NotificationInfoModel.arrSubGroupPNAC.size() > 0) {
						if(NotificationInfoModel.arrSubGroupSNAC.size() > 0) {
							for(int i = 0; i < NotificationInfoModel.arrSubGroupSNAC.size(); i++) {
								arrSnac.add(NotificationInfoModel.arrSubGroupSNAC.get(i).getSubGroupId());
							}
						}
						
						if(NotificationInfoModel.arrSubGroupPNAC.size() > 0) {
							for(int i = 0; i < NotificationInfoModel.arrSubGroupPNAC.size(); i++) {
								arrPnac.add(NotificationInfoModel.arrSubGroupPNAC.get(i).getSubGroupId());
							}
						}
					}
					
					String strSnac = TextUtils.join(",", arrSnac);
					String strPnac = TextUtils.join(",", arrPnac);
					String strStreamLine = chkStreamLine.isChecked() ? "1" : "0";
					
					// At least one of the two joined strings must be non-empty before anything is
					// saved.
					if(strSnac.equalsIgnoreCase("") && strPnac.equalsIgnoreCase("")) {
						CommonUtils.showAlertDialog(context, "Alert Message", "Recipients Sub-Group(s) name is required.", null);
					} else {
						
						// These keys are the ones onCreateView reads, so the screen shows these
						// values when it is built again.
						CommonUtils.saveString(getActivity(), "Start_Date", dateStart);
						CommonUtils.saveString(getActivity(), "Start_Time", timeStart);
						CommonUtils.saveString(getActivity(), "End_Date", dateExpire);
						CommonUtils.saveString(getActivity(), "End_Time", timeExpire);
						CommonUtils.saveString(getActivity(), "Sub_Group_SNAC", strSnac);
						CommonUtils.saveString(getActivity(), "Sub_Group_PNAC", strPnac);
						CommonUtils.saveString(getActivity(), "Stream_Line", strStreamLine);
						
						getFragmentManager().popBackStack();
					}
					
				}
			}
		});

		// After a configuration change the pickers are restored by the fragment manager without a
		// listener; reattaching by tag keeps their result reaching this fragment, and the buttons
		// that opened them are taken back from the saved state.
		if (savedInstanceState != null) {
			// A missing key reads as false, so the start buttons are the default targets.
			btnDateActive = savedInstanceState.getBoolean("EXPIRY_DATE_ACTIVE") ? btnExpiryDate : btnStartDate;
			btnTimeActive = savedInstanceState.getBoolean("EXPIRY_TIME_ACTIVE") ? btnExpiryTime : btnStartTime;
			DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("datepicker");
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}

			TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().findFragmentByTag("timepicker");
			if (tpd != null) {
				tpd.setOnTimeSetListener(this);
			}
		}

		ImageView iv_add_sub_group = (ImageView) v.findViewById(R.id.iv_add_sub_group);
		iv_add_sub_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Keep the schedule entered so far when any part of it is set
				if(dateStart == null || !dateStart.equalsIgnoreCase("")
						|| timeStart == null || !timeStart.equalsIgnoreCase("")
						|| dateExpire == null || !dateExpire.equalsIgnoreCase("")
						|| timeExpire == null || !timeExpire.equalsIgnoreCase("")) {
					CommonUtils.saveString(getActivity(), "Start_Date", dateStart);
					CommonUtils.saveString(getActivity(), "Start_Time", timeStart);
					CommonUtils.saveString(getActivity(), "End_Date", dateExpire);
					CommonUtils.saveString(getActivity(), "End_Time", timeExpire);
				}
				
				// Opens the sub-group chooser. Any schedule saved above is read back from storage
				// when this fragment's view is recreated.
				CommonUtils.switchFragment(getActivity(), new NotificationChooseSubgroup(), null);
			}
		});
		
		// Stored values replace the fields' initial empty strings. A missing key gives an empty
		// string, or "0" for Stream_Line.
		dateStart = CommonUtils.getString(getActivity(), "Start_Date", "");
		timeStart = CommonUtils.getString(getActivity(), "Start_Time", "");
		dateExpire = CommonUtils.getString(getActivity(), "End_Date", "");
		timeExpire = CommonUtils.getString(getActivity(), "End_Time", "");
		streamLine = CommonUtils.getString(getActivity(), "Stream_Line", "0");
		
		// Each button keeps its layout label unless a value is stored for it.
		if(!dateStart.equalsIgnoreCase("")) {
			btnStartDate.setText(dateStart);
		}
		
		if(!timeStart.equalsIgnoreCase("")) {
			btnStartTime.setText(timeStart);
		}
		
		if(!dateExpire.equalsIgnoreCase("")) {
			btnExpiryDate.setText(dateExpire);
		}
		
		if(!timeExpire.equalsIgnoreCase("")) {
			btnExpiryTime.setText(timeExpire);
		}
				
		if(streamLine.equalsIgnoreCase("1")) {
			chkStreamLine.setChecked(true);
		}
		
		return v;
	}

	@Override
	public void onResume() {
		// Clears the static flag on Notification each time this screen comes to the front.
		Notification.isNotificationActive = false;
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only which button was active is saved, as two booleans. The button references themselves
		// are rebuilt in onCreateView.
		outState.putBoolean("EXPIRY_DATE_ACTIVE", btnDateActive == btnExpiryDate);
		outState.putBoolean("EXPIRY_TIME_ACTIVE", btnTimeActive == btnExpiryTime);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// The button text and the stored time are the same formatTime string.
		String time = CommonUtils.formatTime(hourOfDay, minute);
		btnTimeActive.setText(time);
		if(btnTimeActive == btnStartTime) {
			timeStart = time;
		} else {
			timeExpire = time;
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int month, int day) {
		// Only the year, month and day come from the picker. The other Calendar fields keep the
		// current time of day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);

		// The button shows the formatFullDateTime form, while the field keeps the formatDateStore
		// form that is saved and later parsed by checkValidDateTime.
		String date = CommonUtils.formatFullDateTime(c.getTimeInMillis());
		btnDateActive.setText(date);
		if(btnDateActive == btnStartDate) {
			dateStart = CommonUtils.formatDateStore(c.getTimeInMillis());
		} else {
			dateExpire = CommonUtils.formatDateStore(c.getTimeInMillis());
		}
	}
	
	/**
	 * Joins each date with its time and parses both with the pattern dd-MM-yyyy hh:mm a in the US
	 * locale, which is a 12-hour time with an AM/PM marker. It returns true only when the start is
	 * strictly earlier than the expiry. Equal instants return false, and so does any parse
	 * failure.
	 */
	private boolean checkValidDateTime() {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
		try {
			Date start = df.parse(dateStart + " " + timeStart);
			Date expiry = df.parse(dateExpire + " " + timeExpire);
			if(start.compareTo(expiry) == -1) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
	}

	private void goBack() {
		getFragmentManager().popBackStack();
	}
	
	private void showDateDialog() {
		// Opens on today's date. The "datepicker" tag is what onCreateView uses to find the dialog
		// and reattach this fragment as its listener after a configuration change.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
		datePickerDialog.setVibrate(false);
		datePickerDialog.setYearRange(1985, 2028);
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.show(getFragmentManager(), "datepicker");
	}
	
	private void showTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		// Starts at the current hour and minute. The "timepicker" tag lets onCreateView reattach
		// this fragment as the listener.
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
		timePickerDialog.setVibrate(false);
		timePickerDialog.setCloseOnSingleTapMinute(false);
		timePickerDialog.show(getFragmentManager(), "timepicker");
	}

	/**
	 * Logs out through CommonUtils whenever a message reaches this handler.
	 */
	private Handler mHandlerLogout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logout(context);
		}
	};
	
}

package com.brasazo.snac.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.StatusItemAdapter;
import com.brasazo.snac.utils.CommonUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

public class AttendanceStatus extends Fragment implements TimePickerDialog.OnTimeSetListener {

	private Context context;
	private String status;
	private String time;
	private StatusItemAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_attendance_status, null);
		// Lấy đối tượng listview
		ListView lvStatus = (ListView) rootView.findViewById(R.id.lv_status);
		// The list is expected to be non-empty, and its last entry is the Late Coming status that
		// needs a time.
		final List<String> lstStatus = getArguments().getStringArrayList("AttendanceStatus");
		status = getArguments().getString("Status");
		context = rootView.getContext();
		// A previously saved late time is the preselected default.
		time = CommonUtils.getString(context, "Late_Timing", "");
		
		/* Bind dữ liệu lên adapter */
		adapter = new StatusItemAdapter(rootView.getContext(), lstStatus, time, mHandlerShowTime);
		lvStatus.setAdapter(adapter);
		
		/* Chọn mặc định gía trị AttendanceStatus */
		adapter.setSelectItem(status);
		
		/* Bắt sự kiện chọn item trong listView */
		lvStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* Get gía trị trong list lstStatus */
				adapter.setSelectItem(lstStatus.get(position));
				status = lstStatus.get(position);
			}
		});
		
		/* Bắt sự kiện click button back */
		((TextView) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
			}
		});
		
		/* Bắt sự kiện click button done */
		((Button) rootView.findViewById(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/* Kiểm tra gía trị đang được chọn, nếu status là item cuối (Late Coming)
				 * mà time chưa đc chọn thì hiển thị thông báo
				 */
				if (status.equalsIgnoreCase(lstStatus.get(lstStatus.size() - 1)) && (time == null || time.equalsIgnoreCase(""))) {
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Late-Coming time is required.", null);
				} else {
					// The late time is saved only for Late Coming and cleared for any other
					// status, so a stale time is never passed back.
					if (status.equalsIgnoreCase(lstStatus.get(lstStatus.size() - 1))) {
						CommonUtils.saveString(context, "Late_Timing", time);
					} else {
						time = "";
					}
					// Results go back through static fields on Attendance instead of a fragment
					// result, so Attendance must read them after the back stack pops.
					Attendance.statusSelection = status;
					Attendance.lateTiming = time;
					getFragmentManager().popBackStack();
				}
			}
		});
		
		return rootView;
	}
	
	/*
	 * Đánh dấu Notification không còn active khi resume fragment
	 */
	@Override
	public void onResume() {
		Notification.isNotificationActive = false;
		super.onResume();
	}
	
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Stores the picked time and refreshes the row that displays it; it is saved only when
		// Done is pressed.
		time = CommonUtils.formatTime(hourOfDay, minute);
		adapter.setLateTiming(time);
	}
	
	/**
	 * Show TimePickerDialog
	 */
	private void showTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		// Opens at the current time of day.
		TimePickerDialog tpd = TimePickerDialog.newInstance(AttendanceStatus.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
		tpd.setVibrate(false);
		tpd.setCloseOnSingleTapMinute(false);
		tpd.show(getFragmentManager(), "timepicker");
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerShowTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showTimeDialog();
		}
	};
}

/*
 * Fragment screen for taking attendance, with a student tab and a staff tab swapped in and out of
 * one frame, each built only when the matching UserInfoModel flag is "1". On the student tab the
 * user picks a group, sub-group and date, loads the class list from the server, chooses a status
 * with the radio rows, then taps list rows to apply it. O, V and X ask for a sub-reason in a
 * dialog, L needs a late-coming time, and submit posts the whole list. On the staff tab the user
 * checks one status row, may type a remark, and submit posts it with the GPS position shown on the
 * map. Requests run through ExecuteHttpPostThread and answer on Handler fields, where what 1
 * carries the response body and 2 a connection error.
 */
package com.brasazo.snac.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.DropdownObjectAdapter;
import com.brasazo.snac.adapter.PersonItemAdapter;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.custom.CustomProgressDialog;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.AttendanceGroupSubGroupModel;
import com.brasazo.snac.model.PersonInfoModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.service.GPSTracker;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.brasazo.snac.utils.ConnectionUtils.ExecuteHttpPostThread;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date and time picker callbacks, for the student date and the late-coming time,
 * and OnMapReadyCallback for the staff map.
 */
public class Attendance extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
		OnMapReadyCallback {

	/**
	 * Static, so it is shared by every instance of this fragment; onCreate sets it only when staff
	 * attendance is "1".
	 */
	private static FragmentManager fragmentManager;
	/**
	 * Root view kept between onCreateView calls; it is detached from its old parent before a new
	 * one is inflated.
	 */
	private View view;
	private CustomTextView tvStudent;
	private CustomTextView tvStaff;
	/**
	 * studentTab is created once and reused when the view is recreated, while staffTab is inflated
	 * again on every loadResourceStaff call; both are swapped into tabContent.
	 */
	private View staffTab, studentTab;
	private LayoutInflater mInflater;
	private FrameLayout tabContent;
	/**
	 * 0 while the student tab is shown, 1 for staff; the shared submit button and onResume branch
	 * on it.
	 */
	private int currentPage;
	private Context context;
	/**
	 * Formatted date sent with the class-list and submit requests; null until the first build sets
	 * it to today.
	 */
	private String selectedDateStudent;
	private TextView tvDateStudent;
	private TextView tvLastTakenDate;
	private TextView tvSummaryCount;
	private TextView tvMarkedBy;
	private TextView tvScannedBy;
	private EditText studentSearch;
	private LinearLayout lnViewStatusStudent;
	private Spinner spnGroupStudent;
	private DropdownObjectAdapter groupAdapterStudent;
	private DropdownObjectAdapter groupSubAdapterStudent;
	private Spinner spnSubGroupStudent;

	// Student checking status
	private TextView tvPresent, tvAbsentWithMC, tvAbsentWithVROfficial,
			tvAbsentWithVRPrivate, tvAbsentWithoutReason,
			tvAbsentPendingReason, tvAbsentHomeBasedLearning,
			tvAbsentWorkAttachmentInternship, tvLateComing;
	/**
	 * rbSelection is the button now checked; each status handler unchecks it before pointing it at
	 * its own button, so only one of the nine stays checked.
	 */
	private RadioButton rbSelection, rbPresent, rbAbsentWithMC,
			rbAbsentWithVROfficial, rbAbsentWithVRPrivate,
			rbAbsentWithoutReason, rbAbsentPendingReason,
			rbAbsentHomeBasedLearning, rbAbsentWorkAttachmentInternship,
			rbLateComing;
	private TextView tvLateComingTime;
	/**
	 * Label of the chosen status, read from its TextView and written into every row the user taps.
	 */
	private String statusValue;
	/**
	 * One-letter status code: P, M, O, V, X, A, H, W or L, set with statusValue.
	 */
	private String statusValueCode;
	/**
	 * Sub-reason label and code. They are set when OK is pressed in the sub-reason dialog and
	 * cleared when a student is marked with a status that has none.
	 */
	private String statusValueSub;
	private String statusValueSubCode;
	/**
	 * Late-coming time text; each build restores it from the Late_Timing preference, and an L
	 * status cannot be applied while it is empty.
	 */
	private String timeLateComing;
	public static String lateTiming = "";
	private LinearLayout lnResponseFeedback;
	private String remarkStaff;
	private String statusStaff;
	public static String statusSelection;
	/**
	 * Radio counter used by getSubmitStatusStaff; callers must reset it to 0 before each walk so
	 * that the count matches list positions.
	 */
	private int indexSelectStatusStaff;
	/**
	 * Flips on each tap of the menu icon to choose between opening and closing the slide menu.
	 */
	private boolean isOpenMenu = false;

	/**
	 * Last item picked in each sub-reason dialog. The dialog opens with this item checked, and OK
	 * maps it to a label and code, so a dialog closed without OK still moves it.
	 */
	private int selectSub_O = 0;
	private int selectSub_V = 0;
	private int selectSub_X = 0;

	/**
	 * Row position, in the shown and possibly filtered list, that the open sub-reason dialog
	 * writes to on OK.
	 */
	private int posSubReason = 0;

	/**
	 * Coordinates as String.valueOf(double) text; submit treats null or an exact "0.0" as no fix.
	 */
	private String latitude;
	private String longitude;

	/**
	 * Status codes that need a sub-reason. Tapping a row with any other code clears the sub
	 * fields, and the class list shows a Sub Reason part only for these codes.
	 */
	private String[] arrStatusHasSub = {"O", "V", "X"};

	private SwipeListView swipeListviewStudent;
	private PersonItemAdapter adapterStudent;
	/**
	 * Student list from the last class-list response, sorted by serial number; the submit handler
	 * matches the returned NRICs against it.
	 */
	private List<PersonInfoModel> lstStudents;
	private List<AttendanceGroupSubGroupModel> lstGroupsStudent;
	/**
	 * Sub-groups keyed by their group id, built from the group response; the sub-group spinner
	 * reads the list stored under selectedGroupIdStudent.
	 */
	private HashMap<String, ArrayList<AttendanceGroupSubGroupModel>> lstMapGroupSubgroups;

	/**
	 * Staff status labels in the order their rows are added, so the n-th radio button in
	 * lnResponseFeedback stands for item n.
	 */
	private List<String> lstStatusStaff;

	/**
	 * Group and sub-group now chosen in the spinners; the class-list request sends these.
	 */
	private String selectedGroupIdStudent;
	private String selectedGroupCodeStudent;
	private String selectedSubGroupIdStudent;
	private String selectedSubGroupCodeStudent;

	/**
	 * Snapshot of the spinner choice taken by loadList. Submit sends these, so the request names
	 * the list that was loaded even if the spinners changed since.
	 */
	private String selectedGroupIdSubmitStudent;
	private String selectedGroupCodeSubmitStudent;
	private String selectedSubgroupIdSubmitStudent;
	private String selectedSubgroupCodeSubmitStudent;

	private ScrollView svAttendance;

	/**
	 * Static map reference set in onMapReady and nulled in onPause; both location drawers skip the
	 * map while it is null.
	 */
	private static GoogleMap googleMap;
	private GPSTracker gpsTracker;

	/**
	 * Handed to GPSTracker in updateLocation. On each message it reads the tracker's position and
	 * takes the first address line as the marker title, left empty if the lookup throws or finds
	 * nothing. It then clears the map and draws one marker at zoom 14, so only the latest fix is
	 * shown. Any other exception is swallowed, so a failed update is simply skipped.
	 */
	private Handler mHandlerUpdateLocation = new Handler(){
		public void handleMessage(android.os.Message msg) {

			try {
				double lat = gpsTracker.getLatitude(); // returns latitude
				double lng = gpsTracker.getLongitude();
				LatLng tempLatLng = new LatLng(lat, lng);
				String title = "";
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try {
					List<Address> addresses = geocoder.getFromLocation(lat, lng,1);
					title = addresses.get(0).getAddressLine(0);
				} catch (Exception e){
					e.printStackTrace();
				}
				MarkerOptions tempMarker = new MarkerOptions().position(tempLatLng).title(title);

				//add the marker and move camera to location
				if (googleMap != null) {
					googleMap.clear();
					googleMap.addMarker(tempMarker);
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLatLng, 14));
				}

			} catch (Exception e){
			}
		}
	};

	/**
	 * Index in lstStatusStaff and remark of the staff row that was checked before
	 * loadResourceStaff rebuilt the rows; they are used to check the same row again.
	 */
	private int selectIndexStaff;
	private String remarkTemp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A view kept from an earlier call may still be attached to the old container, so it is
		// detached before a new one is inflated.
		if (view != null) {
	        ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
				view = null;
			}
	    }
		mInflater = inflater;
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.activity_attendance, container, false);
		LinearLayout viewTab = (LinearLayout) view.findViewById(R.id.view_tab);
		viewTab.setVisibility(View.VISIBLE);
		ImageView icoMenu = (ImageView) view.findViewById(R.id.ico_menu);
		icoMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isOpenMenu = !isOpenMenu;
				if (isOpenMenu) {

					CommonUtils.showSlideMenu(Attendance.this);
				} else {

					CommonUtils.closeSlideMenu(Attendance.this);
				}
			}
		});
		// Context is taken from the inflated view, and every later helper and handler uses it, so
		// it must be set before loadResourceStudent runs.
		context = view.getContext();

		// get scroll
		svAttendance = (ScrollView) view.findViewById(R.id.sv_attendance);

		// add tab
		if(null != tabContent) {
			tabContent.removeAllViews();
		}
		tabContent = (FrameLayout) view.findViewById(R.id.tab_content);

		// After recreation a shown date picker fragment still points at the old listener, so it is
		// set to this instance. The saved scroll offset is applied in a posted runnable so that
		// the ScrollView has been laid out first.
		if (savedInstanceState != null) {
			DatePickerDialog datePickerDialog = (DatePickerDialog) getFragmentManager().findFragmentByTag("datepicker");
			if (datePickerDialog != null) {
				datePickerDialog.setOnDateSetListener(this);
			}
			final int[] scrollXY = savedInstanceState.getIntArray("ARTICLE_SCROLL_POSITION");
			if(scrollXY != null) {
				svAttendance.post(new Runnable() {
					@Override
					public void run() {
						svAttendance.scrollTo(scrollXY[0], scrollXY[1]); // these are the X and Y coordinates
					}
				});

			}
		}

		tvStudent = (CustomTextView) view.findViewById(R.id.text_student);
		tvStaff = (CustomTextView) view.findViewById(R.id.text_staff);
		tvStudent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						showAttendanceStudent();
					}
				});
		tvStaff.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						showAttendanceStaff();
					}
				});

		// The student tab is built here, before setupUI walks the view tree; the staff tab is
		// built later, from onResume.
		loadResourceStudent(inflater);

		CommonUtils.setupUI(getActivity(), view.findViewById(R.id.parent));

		// The tab strip is hidden unless both attendance kinds are enabled, so the user stays on
		// the one tab that is allowed.
		if(UserInfoModel.userAttendanceStudent.equalsIgnoreCase("0") ||  UserInfoModel.userAttendanceStaff.equalsIgnoreCase("0")){
			LinearLayout lnTab = (LinearLayout) view.findViewById(R.id.view_tab);
			lnTab.setVisibility(View.GONE);
		}

		Button btnSubmit = (Button) view
				.findViewById(R.id.btn_submit_student);
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// One button serves both tabs, so the action depends on which tab is shown.
				if (currentPage == 0) {
					// call API submit student
					requestSubmitAttendanceStatusStudent();
				} else {
					// call API Submit staff
					indexSelectStatusStaff = 0;
					getSubmitStatusStaff(lnResponseFeedback);
					// Coordinates are refreshed from the tracker when one exists. A missing value
					// or an exact "0.0" counts as no fix and shows either the tracker's settings
					// alert or a map alert instead of submitting.
					if (gpsTracker != null) {
						latitude = String.valueOf(gpsTracker.getLatitude());
						longitude = String.valueOf(gpsTracker.getLongitude());
					}
					if((longitude == null || latitude == null) ||  (longitude.equalsIgnoreCase("0.0") || latitude.equalsIgnoreCase("0.0"))){
						if (gpsTracker != null) {
							gpsTracker.showSettingsAlert();
						} else {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									context.getString(R.string.alert_google_map_update),
									null);
						}
					} else {
						// Submits only when a staff status is set; otherwise the user is asked to
						// choose one.
						if (statusStaff != null
								&& !statusStaff.equalsIgnoreCase("")) {
							requestSubmitAttendanceStaff();
						} else {
							CommonUtils
									.showAlertDialog(
											getActivity(),
											context.getString(R.string.alert_message),
											context.getString(R.string.select_status_staff_before_submission),
											null);
						}
					}

				}
			}
		});
		return view;
	}

	/**
	 * Builds or rebinds the student tab when student attendance is "1". Objects that hold state
	 * (tab view, lists, adapters, list view, spinners) are created only when null, so a new view
	 * reuses them. The date picker, text fields, status buttons and their listeners are bound
	 * again on every call. The method ends by selecting Present and requesting groups when none
	 * are loaded.
	 */
	private void loadResourceStudent(LayoutInflater inflater){
		if (UserInfoModel.userAttendanceStudent
				.equalsIgnoreCase("1")) {

			if (studentTab == null) {
				studentTab = inflater.inflate(
						R.layout.activity_attendance_student, null);
			}
			if(null == lstStudents) {
				lstStudents = new ArrayList<PersonInfoModel>();
			}

			if(adapterStudent == null) {
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				// Row width is the screen width minus 110dp
				adapterStudent = new PersonItemAdapter(getActivity(), lstStudents,
						(width-CommonUtils.dpToPx(context,110)));
			}

			if(swipeListviewStudent == null) {
				// Swipe Simple List student
				swipeListviewStudent = (SwipeListView) studentTab.findViewById(R.id.swipe_lv_list_student);

				// The value 3 is passed for both swipe actions.
				swipeListviewStudent.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
				swipeListviewStudent.setSwipeActionLeft(3);
				swipeListviewStudent.setSwipeActionRight(3);

				// A swiped row stops 50dp short of the left edge, the animation time is 50, and a
				// long press also opens a row.
				swipeListviewStudent.setOffsetLeft(CommonUtils.dpToPx(getActivity(), 50));
				swipeListviewStudent.setOffsetRight(CommonUtils.dpToPx(getActivity(), 0));
				swipeListviewStudent.setAnimationTime(50);
				swipeListviewStudent.setSwipeOpenOnLongPress(true);
				swipeListviewStudent.setTextFilterEnabled(true);

				swipeListviewStudent.setAdapter(adapterStudent);

				// A tap on a row applies the status chosen with the radio buttons. Sub fields are
				// cleared first for codes outside O, V and X, so a row never keeps an earlier
				// sub-reason. L is written at once with the late time, but only when a time is
				// set. O, V and X open their dialog and write the row on OK. Every other code is
				// written at once through updateAbsentValue.
				swipeListviewStudent.setSwipeListViewListener(new BaseSwipeListViewListener() {
					@Override
					public void onClickFrontView(int position) {
						if(!Arrays.asList(arrStatusHasSub).contains(statusValueCode)){
							statusValueSub = null;
							statusValueSubCode = null;
						}
						if("L".equalsIgnoreCase(statusValueCode)){
							if (timeLateComing == null
									|| timeLateComing.equalsIgnoreCase("")) {
								CommonUtils.showAlertDialog(
										context,
										context.getString(R.string.alert_message),
										"Late-Coming time is required.",
										null);
							} else {
								// Positions index the adapter's shown list, which may be filtered
								// by the search text, so the status is then copied to the full
								// list.
								adapterStudent.getStudentInfo()
										.get(position)
										.setStudentStatus(statusValue);
								adapterStudent.getStudentInfo()
										.get(position)
										.setStudentStatusCode(
												statusValueCode);
								adapterStudent.getStudentInfo()
										.get(position)
										.setStudentStatusSub(
												statusValueSub);
								adapterStudent.getStudentInfo()
										.get(position)
										.setStudentStatusSubCode(
												statusValueSubCode);
								adapterStudent.getStudentInfo()
										.get(position)
										.setLateTiming(timeLateComing);
								mapSearchListWithOriginalList();

							}

						} else {
							// Kept so that the dialog's OK handler knows which row to update after
							// this listener has returned.
							posSubReason = position;
							String studentName = adapterStudent
									.getStudentInfo()
									.get(position).getStudentName();
							if("O".equalsIgnoreCase(statusValueCode)){
								showSubReasonList_O(studentName, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
										selectSub_O = item;

									}
								});
							} else if ("V".equalsIgnoreCase(statusValueCode)){
								showSubReasonList_V(studentName, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
										selectSub_V = item;

									}
								});
							} else  if ("X".equalsIgnoreCase(statusValueCode)){
								showSubReasonList_X(studentName, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int item) {
										selectSub_X = item;

									}
								});
							} else {
								updateAbsentValue(position);
							}

						}
					}

					@Override
					public void onClickBackView(int position) {

					}

					@Override
					public void onClosed(int position, boolean fromRight) {

						if(lnViewStatusStudent != null){
							CommonUtils.hideSoftKeyboard(getActivity(), lnViewStatusStudent);
						}
						super.onClosed(position, fromRight);
					}

					@Override
					public void onDismiss(int[] reverseSortedPositions) {

					}

				});

			}

			if(lstMapGroupSubgroups == null) {
				lstMapGroupSubgroups = new HashMap<String, ArrayList<AttendanceGroupSubGroupModel>>();
			}

			if(null == spnGroupStudent) {
				spnGroupStudent = (Spinner) studentTab
						.findViewById(R.id.spn_group_student);
				spnGroupStudent
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								// Compares ids by reference, not with equals, so equal id strings
								// from different objects still count as a change. A change drops
								// the old group's sub-group, selects the new group's first one if
								// it has any, and clears the loaded attendance.
								if(selectedGroupIdStudent != lstGroupsStudent.get(position).getId()) {
									selectedGroupIdStudent = lstGroupsStudent.get(position).getId();
									selectedGroupCodeStudent = lstGroupsStudent.get(position).getCode();
									selectedSubGroupIdStudent = null;
									selectedSubGroupCodeStudent = null;

									//SHOW DEF SUBGROUP
									setDataSubGroup(0);
									loadNoDataAttendance();
								}
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> arg0) {
							}
						});

				// On touch release with no groups loaded, it shows a configuration alert and
				// consumes the event, so the empty spinner does not open.
				spnGroupStudent.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							if(lstGroupsStudent != null & lstGroupsStudent.size() < 1) {
								CommonUtils.showAlertDialog(
										context,
										context.getString(R.string.alert_message),
										"Attendance Configuration is required for this Group. Please contact support@vendor.example",
										null);
								return true;
							}
						}
						return false;
					}
				});
			}

			if(lstGroupsStudent == null){
				lstGroupsStudent = new ArrayList<AttendanceGroupSubGroupModel>();
			}
			if(groupAdapterStudent == null) {
				groupAdapterStudent = new DropdownObjectAdapter(
						getActivity(), lstGroupsStudent, true);
				spnGroupStudent.setAdapter(groupAdapterStudent);
			}


			if(spnSubGroupStudent == null) {
				spnSubGroupStudent = (Spinner) studentTab
						.findViewById(R.id.spn_sub_group_student);
				spnSubGroupStudent
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

								// Looks up sub-groups by the current group id. If the group has
								// none, no sub-group is set (the group change cleared the old
								// one). The loaded data is cleared either way.
								ArrayList<AttendanceGroupSubGroupModel> subGroups = lstMapGroupSubgroups.get(selectedGroupIdStudent);
								if(subGroups != null) {
									selectedSubGroupIdStudent = subGroups.get(position).getId();
									selectedSubGroupCodeStudent = subGroups.get(position).getCode();
								}
								loadNoDataAttendance();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
				// Same guard for the sub-group spinner, but it tests whether the whole
				// group-to-sub-group map is empty, not whether the chosen group has sub-groups.
				spnSubGroupStudent.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {

						if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
							if(lstMapGroupSubgroups != null & lstMapGroupSubgroups.size() < 1) {
								CommonUtils.showAlertDialog(
										context,
										context.getString(R.string.alert_message),
										"Attendance Configuration is required for this Sub-Group. Please contact support@vendor.example",
										null);
								return true;
							}
						}
						return false;
					}
				});
			}
			// Starts empty; setDataSubGroup replaces it with a new adapter over the chosen group's
			// list.
			if(groupSubAdapterStudent == null) {
				groupSubAdapterStudent = new DropdownObjectAdapter(
						getActivity(), new ArrayList<AttendanceGroupSubGroupModel>(), true);
				spnSubGroupStudent.setAdapter(groupSubAdapterStudent);
			}

			tvDateStudent = (TextView) studentTab
					.findViewById(R.id.tv_date_student);
			// Date picker Dialog
			RelativeLayout selectDate = (RelativeLayout) studentTab
					.findViewById(R.id.select_date_student);

			// The picker is built once per call with today's date and reused by the tap handler;
			// the year range 1985 to 2028 is set each time it is shown.
			Calendar calendar = Calendar.getInstance();
			final DatePickerDialog datePickerDialog = DatePickerDialog
					.newInstance(this, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH), false);

			selectDate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						datePickerDialog.setVibrate(false);
						datePickerDialog.setYearRange(1985, 2028);
						datePickerDialog
								.setCloseOnSingleTapDay(false);
						datePickerDialog.show(
								getFragmentManager(),
								"datepicker");
					}
				});

			// Today is used only when no date has been picked yet, so a recreated view keeps the
			// earlier choice.
			if(selectedDateStudent == null) {
				selectedDateStudent = CommonUtils.formatFullDateTime(Calendar.getInstance().getTimeInMillis());
				tvDateStudent.setText(selectedDateStudent);
			}

			tvLastTakenDate = (TextView) studentTab
					.findViewById(R.id.txt_last_taken_student);
			tvSummaryCount = (TextView) studentTab
					.findViewById(R.id.txt_attendance_sumary_student);
			tvMarkedBy = (TextView) studentTab
					.findViewById(R.id.txt_admin_attendance_student);
			tvScannedBy = (TextView) studentTab
					.findViewById(R.id.txt_scan_admin_attendance_student);
			lnViewStatusStudent = (LinearLayout) studentTab
					.findViewById(R.id.ln_status_absent_student);

			studentSearch = (EditText) studentTab
					.findViewById(R.id.student_search);
			studentSearch.setHintTextColor(getResources().getColor(
					R.color.white));
			// Every edit filters the adapter by the typed text, which is why row positions from
			// the list view are mapped back to the full list.
			studentSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					adapterStudent.getFilter().filter(s.toString());

				}
			});
			// The hint is blanked while the field has focus and restored when focus leaves.
			studentSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						((EditText) v).setHint("");
					} else {
						((EditText) v)
								.setHint(v.getResources().getString(
										R.string.search_student));
					}

				}
			});

			// Load List copies the selection into the submit snapshot and fetches the list; see
			// loadList.
			Button btnLoadListStudent = (Button) studentTab
					.findViewById(R.id.btn_load_list_student);
			btnLoadListStudent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					loadList();
				}
			});

			if(selectedDateStudent != null && !selectedDateStudent.equalsIgnoreCase("")){
				tvDateStudent.setText(selectedDateStudent);
			}

			//Scroll for student tab.
			int scrollToX =  CommonUtils.getInt(context, "ARTICLE_SCROLL_POSITION_X", 0);
			int scrollToY =  CommonUtils.getInt(context, "ARTICLE_SCROLL_POSITION_Y", 0);

			// Only a position kept in the preferences is scrolled to, so an offset restored from
			// saved state in onCreateView stands.
			if (scrollToX != 0 || scrollToY != 0) {
				svAttendance.post(new Runnable() {
					@Override
					public void run() {
						svAttendance.scrollTo(scrollToX, scrollToY); // these are the X and Y coordinates
					}
				});
			}


			// student checking status

			tvPresent = (TextView) studentTab.findViewById(R.id.tv_present);
			// Present's label and button share one handler body, as does each later pair: uncheck
			// the previous choice, point rbSelection at this button, and take statusValue from the
			// label text. rbSelection is read only on a tap, after this method has set it to
			// Present, so it is never null there.
			tvPresent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rbSelection.setChecked(false);
					rbSelection = rbPresent;
					statusValue = tvPresent.getText().toString();
					statusValueCode = "P";
					rbPresent.setChecked(true);

				}
			});
			rbPresent = (RadioButton) studentTab
					.findViewById(R.id.btn_present);
			rbPresent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rbSelection.setChecked(false);
					rbSelection = rbPresent;
					statusValue = tvPresent.getText().toString();
					statusValueCode = "P";
					rbPresent.setChecked(true);

				}
			});

			tvAbsentWithMC = (TextView) studentTab
					.findViewById(R.id.tv_absent_with_MC);
			tvAbsentWithMC.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rbSelection.setChecked(false);
					rbSelection = rbAbsentWithMC;
					statusValue = tvAbsentWithMC.getText().toString();
					statusValueCode = "M";
					rbAbsentWithMC.setChecked(true);

				}
			});
			rbAbsentWithMC = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_with_MC);
			rbAbsentWithMC.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rbSelection.setChecked(false);
					rbSelection = rbAbsentWithMC;
					statusValue = tvAbsentWithMC.getText().toString();
					statusValueCode = "M";
					rbAbsentWithMC.setChecked(true);

				}
			});

			tvAbsentWithVROfficial = (TextView) studentTab
					.findViewById(R.id.tv_absent_with_VR_Official);
			tvAbsentWithVROfficial
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWithVROfficial;
							statusValue = tvAbsentWithVROfficial.getText()
									.toString();
							// O, V and X choose no sub-reason here; that happens per row, in a
							// dialog, when a row is tapped.
							statusValueCode = "O";
							rbAbsentWithVROfficial.setChecked(true);

						}
					});
			rbAbsentWithVROfficial = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_with_VR_Official);
			rbAbsentWithVROfficial
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWithVROfficial;
							statusValue = tvAbsentWithVROfficial.getText()
									.toString();
							statusValueCode = "O";
							rbAbsentWithVROfficial.setChecked(true);

						}
					});

			tvAbsentWithVRPrivate = (TextView) studentTab
					.findViewById(R.id.tv_absent_with_VR_Private);
			tvAbsentWithVRPrivate
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWithVRPrivate;
							statusValue = tvAbsentWithVRPrivate.getText()
									.toString();
							statusValueCode = "V";
							rbAbsentWithVRPrivate.setChecked(true);

						}
					});
			rbAbsentWithVRPrivate = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_with_VR_Private);
			rbAbsentWithVRPrivate
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWithVRPrivate;
							statusValue = tvAbsentWithVRPrivate.getText()
									.toString();
							statusValueCode = "V";
							rbAbsentWithVRPrivate.setChecked(true);

						}
					});

			tvAbsentWithoutReason = (TextView) studentTab
					.findViewById(R.id.tv_absent_without_reason);
			tvAbsentWithoutReason
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWithoutReason;
							statusValue = tvAbsentWithoutReason.getText()
									.toString();
							statusValueCode = "X";
							rbAbsentWithoutReason.setChecked(true);

						}
					});
			rbAbsentWithoutReason = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_without_reason);
			rbAbsentWithoutReason
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWithoutReason;
							statusValue = tvAbsentWithoutReason.getText()
									.toString();
							statusValueCode = "X";
							rbAbsentWithoutReason.setChecked(true);

						}
					});

			tvAbsentPendingReason = (TextView) studentTab
					.findViewById(R.id.tv_absent_pending_reason);
			tvAbsentPendingReason
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentPendingReason;
							statusValue = tvAbsentPendingReason.getText()
									.toString();
							statusValueCode = "A";
							rbAbsentPendingReason.setChecked(true);

						}
					});
			rbAbsentPendingReason = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_pending_reason);
			rbAbsentPendingReason
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentPendingReason;
							statusValue = tvAbsentPendingReason.getText()
									.toString();
							statusValueCode = "A";
							rbAbsentPendingReason.setChecked(true);

						}
					});

			tvAbsentHomeBasedLearning = (TextView) studentTab
					.findViewById(R.id.tv_absent_home_based_learning);
			tvAbsentHomeBasedLearning
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentHomeBasedLearning;
							statusValue = tvAbsentHomeBasedLearning
									.getText().toString();
							statusValueCode = "H";
							rbAbsentHomeBasedLearning.setChecked(true);

						}
					});
			rbAbsentHomeBasedLearning = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_home_based_learning);
			rbAbsentHomeBasedLearning
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentHomeBasedLearning;
							statusValue = tvAbsentHomeBasedLearning
									.getText().toString();
							statusValueCode = "H";
							rbAbsentHomeBasedLearning.setChecked(true);

						}
					});

			tvAbsentWorkAttachmentInternship = (TextView) studentTab
					.findViewById(R.id.tv_absent_work_attachment_internship);
			tvAbsentWorkAttachmentInternship
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWorkAttachmentInternship;
							statusValue = tvAbsentWorkAttachmentInternship
									.getText().toString();
							statusValueCode = "W";
							rbAbsentWorkAttachmentInternship.setChecked(true);

						}
					});
			rbAbsentWorkAttachmentInternship = (RadioButton) studentTab
					.findViewById(R.id.btn_absent_work_attachment_internship);
			rbAbsentWorkAttachmentInternship
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							rbSelection.setChecked(false);
							rbSelection = rbAbsentWorkAttachmentInternship;
							statusValue = tvAbsentWorkAttachmentInternship
									.getText().toString();
							statusValueCode = "W";
							rbAbsentWorkAttachmentInternship.setChecked(true);

						}
					});

			tvLateComing = (TextView) studentTab
					.findViewById(R.id.tv_late_coming);
			tvLateComing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rbSelection.setChecked(false);
					rbSelection = rbLateComing;
					statusValue = tvLateComing.getText().toString();
					// L also needs a late time, which the user picks separately by tapping
					// tvLateComingTime.
					statusValueCode = "L";
					rbLateComing.setChecked(true);

				}
			});
			rbLateComing = (RadioButton) studentTab
					.findViewById(R.id.btn_late_coming);
			rbLateComing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					rbSelection.setChecked(false);
					rbSelection = rbLateComing;
					statusValue = tvLateComing.getText().toString();
					statusValueCode = "L";
					rbLateComing.setChecked(true);

				}
			});
			tvLateComingTime = (TextView) studentTab
					.findViewById(R.id.tv_late_coming_time);
			// Opens the time picker; onTimeSet stores the result and shows it in this field.
			tvLateComingTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					showTimeDialog();

				}
			});
			// The time is kept in preferences, so a value picked earlier is shown and usable
			// without picking it again.
			timeLateComing = CommonUtils.getString(context, "Late_Timing", "");
			if(timeLateComing != null && !timeLateComing.equalsIgnoreCase("")){
				tvLateComingTime.setText(timeLateComing);
			}
			// Resets the selection to Present each build, its label and its code.
			rbSelection = rbPresent;
			rbSelection.setChecked(true);
			statusValue = tvPresent.getText().toString();
			statusValueCode = "P";


			// Groups are fetched only while the list is empty, so a rebuilt view keeps the
			// spinners as they were.
			if(lstGroupsStudent.size() <= 0) {
				requestGetGroup();
			}
		}
	}

	/**
	 * Chooses the starting tab before any view exists: student when student attendance is "1",
	 * otherwise staff.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UserInfoModel.userAttendanceStaff
				.equalsIgnoreCase("1")) {
			fragmentManager = getFragmentManager();
		}

		if (UserInfoModel.userAttendanceStudent
				.equalsIgnoreCase("1")) {
			currentPage = 0;
		} else {
			currentPage = 1;
		}

	}

	/**
	 * Saves the ScrollView offset under ARTICLE_SCROLL_POSITION as an {x, y} array, which
	 * onCreateView restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		outstate.putIntArray("ARTICLE_SCROLL_POSITION",
				new int[]{svAttendance.getScrollX(), svAttendance.getScrollY()});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The map fragment is removed on pause and googleMap is nulled, so onResume rebuilds the
		// staff tab and asks for a new map.
		if (googleMap != null && UserInfoModel.userAttendanceStaff
				.equalsIgnoreCase("1")) {
			getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.map)).commit();
			googleMap = null;
		}
	}

	/**
	 * Without a subscriber id the user is logged out before the fragment starts; onResume also
	 * skips building tabs in that case.
	 */
	@Override
	public void onStart() {
		if(UserInfoModel.userSubscriberId == null || UserInfoModel.userSubscriberId.equalsIgnoreCase("")) {
			mHandlerLogoutRequest.sendEmptyMessage(0);
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		// The menu selection picks the tab, and currentPage picks it when the menu selection is
		// neither 0 nor 1, so the tab is built once. curMenuSelection is then synced to currentPage.
		Notification.isNotificationActive = false;
		if (UserInfoModel.userSubscriberId != null && !UserInfoModel.userSubscriberId.equalsIgnoreCase("")) {

			// loadResourceStaff runs on each staff resume because onPause removed the map
			// fragment; the student tab built in onCreateView needs no rebuild.
			if (MenuListItems.curMenuSelection == 1) {
				loadResourceStaff(mInflater);
				showAttendanceStaff();
			} else if (MenuListItems.curMenuSelection == 0) {
				showAttendanceStudent();
			} else if (currentPage == 1) {
				loadResourceStaff(mInflater);
				showAttendanceStaff();
			} else {
				showAttendanceStudent();
			}

			if (currentPage == 0) {
				MenuListItems.curMenuSelection = 0;
			} else {
				MenuListItems.curMenuSelection = 1;
			}
		}

		super.onResume();
	}

	/**
	 * Opens the time picker at the current hour and minute; a minute tap does not close it, and
	 * onTimeSet receives the confirmed time.
	 */
	private void showTimeDialog() {

		Calendar calendar = Calendar.getInstance();
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
				Attendance.this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);
		timePickerDialog.setVibrate(false);
		timePickerDialog.setCloseOnSingleTapMinute(false);
		timePickerDialog
				.show(getFragmentManager(), "timepicker");
	}

	/**
	 * Formats the time, keeps it in timeLateComing for later L rows, saves it under Late_Timing so
	 * later builds restore it, and shows it.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay,
						  int minute) {

		timeLateComing = CommonUtils.formatTime(hourOfDay, minute);
		CommonUtils.saveString(context, "Late_Timing",timeLateComing);
		tvLateComingTime.setText(timeLateComing);
	}

	/**
	 * Puts a new adapter over the chosen group's sub-groups into the spinner and selects
	 * selectIndex when the list is not empty. A group with no entry in the map leaves the old
	 * adapter and its items in place. The sub-group spinner's listener then stores the chosen id
	 * and code when the selection is reported.
	 */
	private void setDataSubGroup(int selectIndex){
		ArrayList<AttendanceGroupSubGroupModel> subGroups = lstMapGroupSubgroups.get(selectedGroupIdStudent);
		if(subGroups != null) {
			groupSubAdapterStudent = new DropdownObjectAdapter(
					getActivity(), subGroups, true);
			spnSubGroupStudent.setAdapter(groupSubAdapterStudent);
			if(subGroups.size() > 0) {
				spnSubGroupStudent.setSelection(selectIndex);
			}
		}
	}

	/**
	 * Puts the student tab into the frame and shows only the Student title, with the Staff title
	 * hidden and disabled.
	 */
	public void showAttendanceStudent() {

		currentPage = 0;

		tabContent.removeAllViews();
		tabContent.addView(studentTab);

		// text tab default

		tvStudent.setTextColor(context.getResources().getColor(
				R.color.white));
		tvStaff.setTextColor(context.getResources().getColor(
				R.color.grey));

		tvStaff.setVisibility(View.INVISIBLE);
		tvStudent.setVisibility(View.VISIBLE);
		tvStaff.setEnabled(false);
		tvStudent.setEnabled(true);


	}

	/**
	 * Mirror of showAttendanceStudent for the staff tab; it also copies the tracker's last
	 * coordinates into latitude and longitude when a tracker exists. staffTab must have been built
	 * by loadResourceStaff first, since a null view cannot be added to the frame.
	 */
	public void showAttendanceStaff() {

		currentPage = 1;

			tabContent.removeAllViews();
			tabContent.addView(staffTab);

			// Tab view
			tvStudent.setTextColor(context.getResources().getColor(
					R.color.grey));
			tvStaff.setTextColor(context.getResources().getColor(
					R.color.white));
			tvStaff.setEnabled(true);
			tvStudent.setEnabled(false);
			tvStudent.setVisibility(View.INVISIBLE);
			tvStaff.setVisibility(View.VISIBLE);

		if(gpsTracker != null) {
			latitude = String.valueOf(gpsTracker.getLatitude());
		}
		if(gpsTracker != null) {
			longitude = String.valueOf(gpsTracker.getLongitude());
		}

	}

	/**
	 * Copies the status text of each row in the shown, possibly filtered list onto the same row of
	 * the full list, found with indexOf and so by PersonInfoModel equality, then hands the full
	 * list back to the adapter. Every shown row must be in the full list, or indexOf returns -1
	 * and get throws.
	 */
	private void mapSearchListWithOriginalList(){
		List<PersonInfoModel> originalStudentInfo = adapterStudent
				.getOriginalStudentInfo();

		List<PersonInfoModel> lstSearchStudent = adapterStudent
				.getStudentInfo();

		for (int i = 0; i < lstSearchStudent.size(); i++) {
			String status = lstSearchStudent.get(i).getStudentStatus();
			PersonInfoModel obj = lstSearchStudent.get(i);
			originalStudentInfo.get(
					originalStudentInfo.indexOf(obj)).setStudentStatus(
					status);
		}
		adapterStudent.updateStudentInfo(originalStudentInfo);

	}

	/**
	 * Builds the date from today's calendar with the picked year, month (zero-based, as Calendar
	 * counts) and day, then formats it with formatFullDateTime.
	 */
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month,
						  int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		String date = CommonUtils.formatFullDateTime(calendar
				.getTimeInMillis());
		// A new date clears the list loaded for the earlier one, as a group change does.
		if (!date.equals(selectedDateStudent)) {
			loadNoDataAttendance();
		}
		selectedDateStudent = date;
		tvDateStudent.setText(selectedDateStudent);
	}

	/**
	 * Builds the sub-reason dialog: a single-choice list starting at item, whose clicks go to
	 * onClickListener to update the matching selectSub index, and an OK button. OK maps the stored
	 * index for the current status code to a label and code, then writes the row at posSubReason.
	 * For example, selectSub_V 2 gives absent_sub_v_3 and V03. Closing without OK writes nothing.
	 */
	public Dialog onCreateDialogSingleChoice(CharSequence[] data, int item, String title,
										 DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title)
				.setSingleChoiceItems(data, item, onClickListener)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Codes are numbered from 01, one above the list index: O covers 0 to 4, V
						// covers 0 to 5 and X covers 0 to 3. An index outside a range leaves the
						// sub fields as they were.
						Resources res = getActivity().getResources();
						if("O".equalsIgnoreCase(statusValueCode)){
							if(selectSub_O == 0){
								statusValueSub = res.getString(R.string.absent_sub_o_1);
								statusValueSubCode = "O01";
							} else if(selectSub_O == 1){
								statusValueSub = res.getString(R.string.absent_sub_o_2);
								statusValueSubCode = "O02";

							} else if(selectSub_O == 2){
								statusValueSub = res.getString(R.string.absent_sub_o_3);
								statusValueSubCode = "O03";

							} else if(selectSub_O == 3){
								statusValueSub = res.getString(R.string.absent_sub_o_4);
								statusValueSubCode = "O04";

							} else if(selectSub_O == 4){
								statusValueSub = res.getString(R.string.absent_sub_o_5);
								statusValueSubCode = "O05";
							}
							updateAbsentValue(posSubReason);
						} else if ("V".equalsIgnoreCase(statusValueCode)){
							if(selectSub_V == 0){
								statusValueSub = res.getString(R.string.absent_sub_v_1);
								statusValueSubCode = "V01";
							} else if(selectSub_V == 1){
								statusValueSub = res.getString(R.string.absent_sub_v_2);
								statusValueSubCode = "V02";

							} else if(selectSub_V == 2){
								statusValueSub = res.getString(R.string.absent_sub_v_3);
								statusValueSubCode = "V03";

							} else if(selectSub_V == 3){
								statusValueSub = res.getString(R.string.absent_sub_v_4);
								statusValueSubCode = "V04";

							} else if(selectSub_V == 4){
								statusValueSub = res.getString(R.string.absent_sub_v_5);
								statusValueSubCode = "V05";
							} else if(selectSub_V == 5){
								statusValueSub = res.getString(R.string.absent_sub_v_6);
								statusValueSubCode = "V06";
							}
							updateAbsentValue(posSubReason);
						} else if ("X".equalsIgnoreCase(statusValueCode)){
							if(selectSub_X == 0){
								statusValueSub = res.getString(R.string.absent_sub_x_1);
								statusValueSubCode = "X01";
							} else if(selectSub_X == 1){
								statusValueSub = res.getString(R.string.absent_sub_x_2);
								statusValueSubCode = "X02";
							} else if(selectSub_X == 2){
								statusValueSub = res.getString(R.string.absent_sub_x_3);
								statusValueSubCode = "X03";
							} else if(selectSub_X == 3){
								statusValueSub = res.getString(R.string.absent_sub_x_4);
								statusValueSubCode = "X04";
							}
							updateAbsentValue(posSubReason);
						}

					}
				});
		return builder.create();
	}


	/**
	 * Five O sub-reasons, titled with the student's name; the dialog opens on the last O pick.
	 */
	private void showSubReasonList_O(String title, DialogInterface.OnClickListener click){
		Resources res = getActivity().getResources();
		CharSequence[] items = new CharSequence[5];
		items[0] = res.getString(R.string.absent_sub_o_1);
		items[1] = res.getString(R.string.absent_sub_o_2);
		items[2] = res.getString(R.string.absent_sub_o_3);
		items[3] = res.getString(R.string.absent_sub_o_4);
		items[4] = res.getString(R.string.absent_sub_o_5);
		Dialog dialogSubReason = onCreateDialogSingleChoice(items, selectSub_O, title, click);
		dialogSubReason.show();
	}

	/**
	 * Six V sub-reasons in the same flow; the item count must match the V chain in the OK handler.
	 */
	private void showSubReasonList_V(String title, DialogInterface.OnClickListener click){
		Resources res = getActivity().getResources();
		CharSequence[] items = new CharSequence[6];
		items[0] = res.getString(R.string.absent_sub_v_1);
		items[1] = res.getString(R.string.absent_sub_v_2);
		items[2] = res.getString(R.string.absent_sub_v_3);
		items[3] = res.getString(R.string.absent_sub_v_4);
		items[4] = res.getString(R.string.absent_sub_v_5);
		items[5] = res.getString(R.string.absent_sub_v_6);
		Dialog dialogSubReason = onCreateDialogSingleChoice(items, selectSub_V, title, click);
		dialogSubReason.show();
	}
	/**
	 * Four X sub-reasons; as for O and V, the array size and the OK handler's index chain must
	 * agree.
	 */
	private void showSubReasonList_X(String title, DialogInterface.OnClickListener click){
		Resources res = getActivity().getResources();
		CharSequence[] items = new CharSequence[4];
		items[0] = res.getString(R.string.absent_sub_x_1);
		items[1] = res.getString(R.string.absent_sub_x_2);
		items[2] = res.getString(R.string.absent_sub_x_3);
		items[3] = res.getString(R.string.absent_sub_x_4);
		Dialog dialogSubReason = onCreateDialogSingleChoice(items, selectSub_X, title, click);
		dialogSubReason.show();
	}

	/**
	 * Writes the current status, code and sub fields to the shown row and clears its late time,
	 * then copies statuses to the full list. Every code except L goes through here.
	 */
	private void updateAbsentValue(int position){
		adapterStudent.getStudentInfo().get(position)
				.setStudentStatus(statusValue);
		adapterStudent.getStudentInfo().get(position)
				.setStudentStatusCode(statusValueCode);
		adapterStudent.getStudentInfo().get(position)
				.setStudentStatusSub(statusValueSub);
		adapterStudent.getStudentInfo().get(position)
				.setStudentStatusSubCode(statusValueSubCode);
		adapterStudent.getStudentInfo().get(position)
				.setLateTiming("");

		mapSearchListWithOriginalList();

	}

	/**
	 * Needs a group id. It copies the current selection into the submit snapshot and saves the
	 * group and sub-group ids to preferences, which the group handler reads to restore the
	 * spinners later. The search text is cleared so that the new list is not filtered, then the
	 * list is requested.
	 */
	private void loadList(){
		if(selectedGroupIdStudent != null) {
			selectedGroupIdSubmitStudent = selectedGroupIdStudent;
			selectedGroupCodeSubmitStudent = selectedGroupCodeStudent;
			selectedSubgroupIdSubmitStudent = selectedSubGroupIdStudent;
			selectedSubgroupCodeSubmitStudent = selectedSubGroupCodeStudent;

			CommonUtils.saveString(context, "GroupSelection", selectedGroupIdSubmitStudent);
			CommonUtils.saveString(context, "SubgroupSelection", selectedSubgroupIdSubmitStudent);
			studentSearch.setText("");
			requestGetClassList();
		} else {
			CommonUtils.showAlertDialog(context, context
							.getString(R.string.alert_message),
					"Please select Group and Sub-Group before 'Load List'",
					null);
		}
	}


	/**
	 * Rebuilds the staff tab when staff attendance is "1". It reads the choice from the old rows,
	 * inflates a new layout and asks the map fragment found under R.id.map for its map. It then
	 * adds one row per known status, the first without a remark box and the rest with one. With no
	 * statuses yet it requests them, and the response handler fills the rows.
	 */
	private void loadResourceStaff(LayoutInflater inflater) {

		if (UserInfoModel.userAttendanceStaff.equalsIgnoreCase("1")) {
			// The status checked in the rows being replaced, and its remark, are checked again in
			// the new rows; none checked gives -1, so no row is.
			if (lnResponseFeedback != null) {
				indexSelectStatusStaff = 0;
				statusStaff = null;
				getSubmitStatusStaff(lnResponseFeedback);
				selectIndexStaff = lstStatusStaff.indexOf(statusStaff);
				remarkTemp = remarkStaff;
			}
			try {
				staffTab = inflater.inflate(
						R.layout.activity_attendance_staff, null);

			} catch (InflateException e) {

				e.printStackTrace();
			}
			SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);




			lnResponseFeedback = (LinearLayout) staffTab
					.findViewById(R.id.response_feedback);
			if(lstStatusStaff == null) {
				lstStatusStaff = new ArrayList<String>();
			}

			lnResponseFeedback.removeAllViews();
			if (lstStatusStaff.size() > 0) {
				// A selectIndexStaff of 0 checks the first row. Any other index checks that row
				// and refills its remark from remarkTemp, and -1 checks none.
				if(selectIndexStaff == 0) {
					lnResponseFeedback.addView(radioChoiceAnswer(
							lstStatusStaff.get(0).toString(), "", true));

					for (int i = 1; i < lstStatusStaff.size(); i++) {
						lnResponseFeedback
								.addView(radioResponseFeedbackChoiceAnswer(
										lstStatusStaff.get(i).toString(), "", "", false));
					}
				} else {
					lnResponseFeedback.addView(radioChoiceAnswer(
							lstStatusStaff.get(0).toString(), "", false));


					for(int i = 1; i < lstStatusStaff.size(); i++){

						if(selectIndexStaff == i){
							lnResponseFeedback
									.addView(radioResponseFeedbackChoiceAnswer(
											lstStatusStaff.get(i).toString(), "", remarkTemp, true));

						} else {
							lnResponseFeedback
									.addView(radioResponseFeedbackChoiceAnswer(
											lstStatusStaff.get(i).toString(), "", "", false));
						}
					}
				}
			}

			if(lstStatusStaff.size() <= 0) {
				requestGetAttendanceStaffStatus();
			}
		}

	}

	/**
	 * Radio deselect
	 *
	 * @param viewGroup
	 * @param views
	 */
	private void radioDeselect(ViewGroup viewGroup, View views) {

		// Walks the tree depth first and unchecks every RadioButton except views; a button whose
		// tag is a CustomEditText also has that remark box hidden. First-row buttons carry a
		// String tag, so nothing is hidden for them. This walk keeps one staff row checked, since
		// the rows share no RadioGroup.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {

			View v = viewGroup.getChildAt(i);
			if (v instanceof ViewGroup) {
				radioDeselect((ViewGroup) v, views);
			} else if (v instanceof RadioButton) {
				if (v != views) {
					((RadioButton) v).setChecked(false);
					if (v.getTag() != null) {
						if (v.getTag().getClass()
								.equals(CustomEditText.class)) {
							CustomEditText editText = (CustomEditText) v
									.getTag();
							editText.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/*
	 * Get submit status staff
	 */

	private void getSubmitStatusStaff(ViewGroup viewGroup) {
		// Walks the rows depth first and counts RadioButtons in indexSelectStatusStaff, so the
		// n-th button met maps to lstStatusStaff item n. For the checked one it sets statusStaff,
		// resets remarkStaff, and reads the remark from a CustomEditText tag if there is one. For
		// example, with labels A, B and C and the third row checked, the count is 2 when it is
		// reached, and statusStaff becomes C.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View v = viewGroup.getChildAt(i);
			if (v instanceof ViewGroup) {
				getSubmitStatusStaff((ViewGroup) v);
			} else if (v instanceof RadioButton) {
				if (((RadioButton) v).isChecked()) {
					statusStaff = lstStatusStaff.get(indexSelectStatusStaff);
					remarkStaff = "";
					if (v.getTag() != null) {
						if (v.getTag().getClass()
								.equals(CustomEditText.class)) {
							remarkStaff = ((CustomEditText) v.getTag())
									.getText().toString();
							// The break leaves only this level of the walk, before the count is
							// raised; outer levels go on counting, but statusStaff is already set.
							break;
						}
					}
				}
				indexSelectStatusStaff++;
			}
		}
	}

	/**
	 * Builds the first staff row: a custom-drawn radio and a label in a bordered horizontal
	 * layout, with no remark box. A tap on the radio or the row checks it and unchecks the others
	 * through radioDeselect. Its String tag lets radioDeselect and getSubmitStatusStaff tell it
	 * apart from rows that carry a remark box.
	 */
	private View radioChoiceAnswer(String text, String tag, boolean isChecked) {

		LinearLayout lnView = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLinearLy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLinearLy.setMargins(0, 0, 0, CommonUtils.dpToPx(context, 5));
		lnView.setLayoutParams(paramsLinearLy);
		lnView.setOrientation(LinearLayout.HORIZONTAL);
		lnView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rectangle_background_stroke_black));
		lnView.setGravity(Gravity.CENTER_VERTICAL);
		final RadioButton btnChoiceAnswer = new RadioButton(context);
		LinearLayout.LayoutParams paramsRadio = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 20), CommonUtils.dpToPx(context, 20));
		paramsRadio.setMargins(0, 0, CommonUtils.dpToPx(context, 15), 0);
		btnChoiceAnswer.setLayoutParams(paramsRadio);
		btnChoiceAnswer.setBackgroundResource(R.drawable.custom_radio);
		btnChoiceAnswer.setButtonDrawable(R.color.transparent);

		btnChoiceAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				radioDeselect(lnResponseFeedback,
						v);

			}
		});


		btnChoiceAnswer.setTag(tag);
		btnChoiceAnswer.setChecked(isChecked);
		CustomTextView tvChoiceAnswer = new CustomTextView(context);
		LinearLayout.LayoutParams paramsTxtChoiceAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvChoiceAnswer.setLayoutParams(paramsTxtChoiceAnswer);
		tvChoiceAnswer.setText(text);
		tvChoiceAnswer.setTypeface(Typeface.createFromAsset(
				context.getAssets(),
				"fonts/Raleway-Medium.otf"));
		tvChoiceAnswer.setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				CommonUtils.pixelsToDp(
						context,
						getResources()
								.getDimension(
										R.dimen.font_size_normal_with_28px)));
		tvChoiceAnswer.setTextColor(getResources()
				.getColor(R.color.white));
		lnView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btnChoiceAnswer.setChecked(true);
				radioDeselect(lnResponseFeedback, btnChoiceAnswer);
			}
		});
		lnView.addView(btnChoiceAnswer);
		lnView.addView(tvChoiceAnswer);
		return lnView;
	}

	/**
	 * Builds a staff row with a remark box under the choice line. The box is visible only while
	 * the row is checked and starts with the given remark. The box is stored as the radio's tag,
	 * so radioDeselect can hide it and getSubmitStatusStaff can read it.
	 */
	private View radioResponseFeedbackChoiceAnswer(String text, String tag, String remark, boolean isChecked) {

		final int dp10 = CommonUtils.dpToPx(context, 10);
		final int dp20 = CommonUtils.dpToPx(context, 20);
		final int dp5 = CommonUtils.dpToPx(context, 5);

		LinearLayout lnView = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLinearLy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLinearLy.setMargins(0, 0, 0, CommonUtils.dpToPx(context, 5));
		lnView.setLayoutParams(paramsLinearLy);
		lnView.setOrientation(LinearLayout.VERTICAL);
		lnView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rectangle_background_stroke_black_no_padding));

		LinearLayout lnViewChoice = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLinearLyChoice = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLinearLyChoice.gravity = Gravity.CENTER_VERTICAL;
		lnViewChoice.setLayoutParams(paramsLinearLyChoice);
		lnViewChoice.setOrientation(LinearLayout.HORIZONTAL);
		lnViewChoice.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rectangle_background_stroke_black));
		lnViewChoice.setPadding(dp10, dp10, dp10, dp10);
		lnViewChoice.setGravity(Gravity.CENTER_VERTICAL);
		final RadioButton btnChoiceAnswer = new RadioButton(context);
		LinearLayout.LayoutParams paramsRadio = new LinearLayout.LayoutParams(dp20, dp20);
		paramsRadio.setMargins(0, 0, CommonUtils.dpToPx(context, 15), 0);
		btnChoiceAnswer.setLayoutParams(paramsRadio);
		btnChoiceAnswer.setBackgroundResource(R.drawable.custom_radio);
		btnChoiceAnswer.setButtonDrawable(R.color.transparent);

		btnChoiceAnswer.setChecked(isChecked);

		CustomTextView tvChoiceAnswer = new CustomTextView(context);
		LinearLayout.LayoutParams paramsTxtChoiceAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTxtChoiceAnswer.setMargins(0, 0, CommonUtils.dpToPx(context, 5), 0);
		tvChoiceAnswer.setLayoutParams(paramsTxtChoiceAnswer);

		tvChoiceAnswer.setTypeface(Typeface.createFromAsset(
				context.getAssets(),
				"fonts/Raleway-Medium.otf"));
		tvChoiceAnswer.setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				CommonUtils.pixelsToDp(
						context,
						getResources()
								.getDimension(
										R.dimen.font_size_normal_with_28px)));
		tvChoiceAnswer.setTextColor(getResources()
				.getColor(R.color.white));
		tvChoiceAnswer.setText(text);

		// The remark box is 150dp high; its own tag is the passed tag, while the radio's tag is
		// the box itself.
		final CustomEditText edtResponseFeedback = new CustomEditText(context);
		LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 150));
		edtResponseFeedback
				.setBackgroundColor(getResources().getColor(R.color.grey));
		edtResponseFeedback.setLayoutParams(editParam);
		edtResponseFeedback.setGravity(Gravity.TOP | Gravity.LEFT);
		edtResponseFeedback.setHint(getResources().getString(
				R.string.type_your_remark));
		edtResponseFeedback
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						CommonUtils.pixelsToDp(
								context,
								getResources()
										.getDimension(
												R.dimen.font_size_normal_with_28px)));
		edtResponseFeedback.setHintTextColor(getResources().getColor(
				R.color.white));
		edtResponseFeedback.setTextColor(getResources().getColor(
				R.color.white));
		// The margins are set on the params object already given to the box, so they still apply
		// at layout.
		editParam.setMargins(dp5, dp5, dp5, dp5);
		edtResponseFeedback.setText(remark);
		if(isChecked){
			edtResponseFeedback.setVisibility(View.VISIBLE);

		} else {
			edtResponseFeedback.setVisibility(View.GONE);
		}

		edtResponseFeedback.setTag(tag);
		edtResponseFeedback.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((CustomEditText) v).setHint("");
				} else {
					((CustomEditText) v).setHint(v.getResources()
							.getString(R.string.type_your_remark));
				}
			}
		});

		lnViewChoice.addView(btnChoiceAnswer);
		lnViewChoice.addView(tvChoiceAnswer);

		lnView.addView(lnViewChoice);
		lnView.addView(edtResponseFeedback);

		btnChoiceAnswer.setTag(edtResponseFeedback);
		// A tap on the radio shows or hides the remark by its checked state, then unchecks the
		// other rows.
		btnChoiceAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton btnChoiceAnswer = (RadioButton)v;
				if(btnChoiceAnswer.isChecked()){
					((CustomEditText)btnChoiceAnswer.getTag()).setVisibility(View.VISIBLE);
				} else {
					((CustomEditText)btnChoiceAnswer.getTag()).setVisibility(View.GONE);
				}
				radioDeselect(lnResponseFeedback,
						v);

			}
		});

		// A tap anywhere on the choice line always checks this row and shows its remark.
		lnViewChoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btnChoiceAnswer.setChecked(true);
				edtResponseFeedback.setVisibility(View.VISIBLE);
				radioDeselect(lnResponseFeedback,
						btnChoiceAnswer);
			}
		});
		return lnView;
	}

	/**
	 * Request API get group
	 */
	private void requestGetGroup() {

		// Posts the group request, with the reply going to mHandlerGetGroupRequest; offline it
		// fills both spinners with placeholder items and shows an alert.
		if (ConnectionUtils.isConnectInternet) {
			String url = APIHelper.genAPI(APIConstant.API.API_GET_GROUP);

			List<NameValuePair> nameValues = APIHelper.getContentGroup();

			new ExecuteHttpPostThread(context, mHandlerGetGroupRequest, url,
					nameValues, false).execute();
		} else {


			initGroupStudent();

			CommonUtils.showAlertDialog(context, context
							.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.",
					null);
		}
	}

	/**
	 * Handler get group request
	 */
	private Handler mHandlerGetGroupRequest = new Handler() {

		// error_code 0 rebuilds the group list and adapter, collects sub-groups under their
		// group_id and restores the saved selection. Code 2 shows the info with
		// mHandlerLogoutRequest attached to the alert, and any other code just shows the info.
		// Parse errors are only logged.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: // request completed
					String data = (String) msg.obj;
					try {
						JSONObject objRaw = new JSONObject(data);
						JSONObject objMessage = objRaw.getJSONObject("message");
						String errorCode = objMessage.getString("error_code");
						String info = objMessage.getString("info");

						if (errorCode.equalsIgnoreCase("0")) {
							lstGroupsStudent = new ArrayList<AttendanceGroupSubGroupModel>();
							JSONArray arrGroups = objRaw.getJSONArray("group");

							for (int i = 0; i < arrGroups.length(); i++) {
								JSONObject objGroup = arrGroups.getJSONObject(i);
								AttendanceGroupSubGroupModel group = new AttendanceGroupSubGroupModel();
								group.setId(objGroup.getString("group_id"));
								group.setCode(objGroup.getString("code"));
								group.setName(objGroup.getString("name"));
								lstGroupsStudent.add(group);
							}
							groupAdapterStudent = new DropdownObjectAdapter(
									getActivity(), lstGroupsStudent, true);
							spnGroupStudent.setAdapter(groupAdapterStudent);


							//SHOW DEF SUBGROUP
							JSONArray arrSubGroups = objRaw.getJSONArray("subgroup");

							lstMapGroupSubgroups = new HashMap<String, ArrayList<AttendanceGroupSubGroupModel>>();
							for (int i = 0; i < arrSubGroups.length(); i++) {
								JSONObject objSubGroup = arrSubGroups.getJSONObject(i);
								AttendanceGroupSubGroupModel model = new AttendanceGroupSubGroupModel();
								model.setId(objSubGroup.getString("sub_group_id"));
								model.setCode(objSubGroup.getString("code"));
								model.setName(objSubGroup.getString("name"));

								// Sub-groups are collected under their group_id. The first one for
								// a group creates its list, so each list keeps response order.
								String groupIdInSubgroup = objSubGroup.getString("group_id");
								ArrayList<AttendanceGroupSubGroupModel> subGroupAdd = lstMapGroupSubgroups.get(groupIdInSubgroup);
								if(subGroupAdd != null){
									subGroupAdd.add(model);
								} else {
									subGroupAdd = new ArrayList<AttendanceGroupSubGroupModel>();
									subGroupAdd.add(model);
									lstMapGroupSubgroups.put(groupIdInSubgroup,subGroupAdd);
								}
							}
							// Restore the last loaded group and sub-group selection
							String groupSelection = CommonUtils.getString(context, "GroupSelection", "");
							String subgroupSelection = CommonUtils.getString(context, "SubgroupSelection", "");

							// Restoring needs both saved ids and a matching pair. For example,
							// saved group 7 and sub-group 21 are restored only if group 7's list
							// holds sub-group 21, which sets indexGroup and indexSubgroup.
							// Otherwise the first group and its first sub-group are shown.
							int indexGroup = 0;
							int indexSubgroup = 0;
							if(lstGroupsStudent.size() > 0) {
								boolean isStop = false;
								if(!(groupSelection.equalsIgnoreCase("") || subgroupSelection.equalsIgnoreCase(""))) {
									for (int i = 0; i < lstGroupsStudent.size(); i++) {
										AttendanceGroupSubGroupModel group = lstGroupsStudent.get(i);
										if(groupSelection.equalsIgnoreCase(group.getId())) {
											selectedGroupIdStudent = group.getId();
											selectedGroupCodeStudent = group.getCode();

											// A saved group with no sub-groups in the map
											// restores nothing.
											List<AttendanceGroupSubGroupModel> listSubgroupSelect = lstMapGroupSubgroups.get(selectedGroupIdStudent);
											for(int k = 0; listSubgroupSelect != null && k < listSubgroupSelect.size(); k++){
												AttendanceGroupSubGroupModel subgroupSelect = listSubgroupSelect.get(k);
												if(subgroupSelection.equalsIgnoreCase(subgroupSelect.getId())){
													selectedSubGroupIdStudent = subgroupSelect.getId();
													selectedSubGroupCodeStudent = subgroupSelect.getCode();
													indexSubgroup = k;
													isStop = true;
													break;
												}
											}
											if(isStop){
												indexGroup = i;
												break;
											}
										}
									}
								}
								// The group is selected first, then its sub-group list is shown at
								// the restored index.
								if(isStop) {
									spnGroupStudent.setSelection(indexGroup);
									setDataSubGroup(indexSubgroup);
								} else {
									spnGroupStudent.setSelection(0);
									setDataSubGroup(0);
								}
							}
						} else if (errorCode.equalsIgnoreCase("2")) {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									info, mHandlerLogoutRequest);
						} else {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									info, null);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					break;
				case 2: // connection error

					// Refill with no data
					initGroupStudent();
					// connect timeout
					CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
							"Connection timeout. Please try again.", null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Any message logs the user out; it is attached to alerts for error_code 2 and sent directly
	 * by onStart.
	 */
	private Handler mHandlerLogoutRequest = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logout(context);
		}
	};

	/**
	 * Opens the MoeAuthLink preference value, or UserInfoModel.moeAuthLink when none is saved,
	 * with a view intent; used for error_code 99 from the class list.
	 */
	private Handler mHandlerMOEAuthRequest = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String moeAuthLink = CommonUtils.getString(context, "MoeAuthLink", UserInfoModel.moeAuthLink);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(moeAuthLink));
			startActivity(i);
		}
	};

	/**
	 * Request API get class list
	 */
	private void requestGetClassList() {

		// Posts the current spinner selection and date. The loading text becomes loadingMOESC only
		// when both codes are set and neither is "local" in any letter case.
		if (ConnectionUtils.isConnectInternet) {
			String url = APIHelper.genAPI(APIConstant.API.API_GET_CLASS_LIST);

			List<NameValuePair> nameValues = APIHelper
					.getContentClassList(selectedGroupCodeStudent,
							selectedGroupIdStudent,
							selectedSubGroupIdStudent,
							selectedSubGroupCodeStudent,
							selectedDateStudent);

			ExecuteHttpPostThread exe = new ExecuteHttpPostThread(context, mHandlerGetClassListRequest, url,
					nameValues, false);
			if(selectedSubGroupCodeStudent != null &&
					selectedGroupCodeStudent != null) {
				String subCodeLowerCase = selectedSubGroupCodeStudent.toLowerCase();
				String codeLowerCase = selectedGroupCodeStudent.toLowerCase();
				if(!(subCodeLowerCase.equalsIgnoreCase("local")
						|| codeLowerCase.equalsIgnoreCase("local"))) {
					exe.setTextLoading(context.getString(R.string.loadingMOESC));
				}
			}
			exe.execute();
		} else {
			CommonUtils.showAlertDialog(context, context
							.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.",
					null);
		}
	}

	/**
	 * Handler get class list request
	 */
	private Handler mHandlerGetClassListRequest = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// error_code 1 shows the info and clears the list, 2 logs out through the alert, and
			// 99 opens the auth link through the alert. Any other code, 0 included, fills the
			// header texts, lists the students in other_status_list, then parses, sorts and shows
			// the class list.
			switch (msg.what) {
				case 1: // request completed
					String data = (String) msg.obj;
					try {
						JSONObject objRaw = new JSONObject(data);
						JSONObject objMessage = objRaw.getJSONObject("message");
						String errorCode = objMessage.getString("error_code");
						String info = objMessage.getString("info");
						if (errorCode.equalsIgnoreCase("1")) {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									info, null);
							//No data
							loadNoDataAttendance();
						} else if (errorCode.equalsIgnoreCase("2")) {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									info, mHandlerLogoutRequest);
						} else if(errorCode.equalsIgnoreCase("99")) {
							CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
									info, mHandlerMOEAuthRequest);
						} else {

							// Header fields come straight from the response; a missing key ends
							// the handler with only a logged JSONException.
							tvLastTakenDate.setText(objRaw.getString("last_taken_date"));
							tvSummaryCount.setText(objRaw.getString("attendance_summary"));
							tvMarkedBy.setText(objRaw.getString("last_taken_admin"));
							tvScannedBy.setText(objRaw.getString("last_scan_by_admin"));

							lnViewStatusStudent.removeAllViews();
							// Other-status lines are added only when is_exist_other_list is "1";
							// the old lines were removed just before.
							if (objRaw.getString("is_exist_other_list").equalsIgnoreCase("1")) {
								JSONArray objOtherList = objRaw.getJSONArray("other_status_list");

								for (int i = 0; i < objOtherList.length(); i++) {
									JSONObject objOther = objOtherList.getJSONObject(i);
									String registeredNo = objOther.getString("registered_no");
									String studentName = objOther.getString("person_name");
									String studentStatus = objOther.getString("attendance_status");
									String studentStatusCode = objOther.getString("attendance_status_code");
									String studentStatusSub = objOther.getString("attendance_status_sub");
									objOther.getString("attendance_status_sub_code");
									String lateComingTime = objOther.getString("late_coming_time");

									CustomTextView tvStatusStudent = new CustomTextView(context);
									LinearLayout.LayoutParams paramsTxtStatusStudent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									paramsTxtStatusStudent
											.setMargins(CommonUtils.dpToPx(context, 5), 0, 0, CommonUtils.dpToPx(context, 5));
									tvStatusStudent.setLayoutParams(paramsTxtStatusStudent);
									// The line format depends on the code. O, V or X add the
									// sub-reason, as in "12. Name - Status (Sub Reason: Sub)", L
									// adds the late time in brackets, and the rest show only
									// number, name and status.
									if (Arrays.asList(arrStatusHasSub).contains(studentStatusCode.toUpperCase())) {
										tvStatusStudent.setText(String.format("%s. %s - %s (Sub Reason: %s)", registeredNo, studentName, studentStatus, studentStatusSub));
									} else if(studentStatusCode.equalsIgnoreCase("L")){
										tvStatusStudent.setText(String.format("%s. %s - %s (%s)", registeredNo, studentName, studentStatus, lateComingTime));
									} else {
										tvStatusStudent.setText(String.format("%s. %s - %s", registeredNo, studentName, studentStatus));
									}
									tvStatusStudent.setTypeface(Typeface
											.createFromAsset(context.getAssets(), "fonts/Raleway-Bold.otf"));
									tvStatusStudent.setTextSize(
											TypedValue.COMPLEX_UNIT_DIP,
											CommonUtils.pixelsToDp(
													context,
													getResources().getDimension(
															R.dimen.font_size_normal_with_28px)));
									tvStatusStudent.setTextColor(context.getResources().getColor(
											R.color.white));
									lnViewStatusStudent.addView(tvStatusStudent);
								}
							}

							// lstStudents is replaced, not refilled, so the submit handler matches
							// against the newest list.
							lstStudents = APIHelper.parseGetClassList(data);

							Collections.sort(lstStudents,objComparator);
							adapterStudent.setStudentInfos(lstStudents);

						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					break;
				case 2: // connection error
					// connect timeout
					CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
							"Connection timeout. Please try again.", null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Orders students by serial number as an integer, ascending, with empty or non-numeric serials
	 * counting as 0. Comparing numbers puts "9" before "10", which string order would reverse.
	 */
	Comparator<PersonInfoModel> objComparator = new Comparator<PersonInfoModel>() {
		@Override
		public int compare(PersonInfoModel p1, PersonInfoModel p2) {

			String serialNo1 = p1.getSerialNo();
			String serialNo2 = p2.getSerialNo();

			int serialNoInt1 = 0, serialNoInt2 = 0;
			if(!serialNo1.equalsIgnoreCase("")) {
				try {
					serialNoInt1 = Integer.parseInt(serialNo1);
				} catch (Exception e){
					serialNoInt1 = 0;
				}
			}
			if(!serialNo2.equalsIgnoreCase("")) {
				try {
					serialNoInt2 = Integer.parseInt(serialNo2);
				} catch (Exception e){
					serialNoInt2 = 0;
				}
			}

			if (serialNoInt1 > serialNoInt2) {
				return 1;
			} else if (serialNoInt1 == serialNoInt2) {
				return 0;
			} else {
				return -1;
			}
		}
	};

	/**
	 * Clears the header texts, the other-status lines and the class list, giving the adapter a new
	 * empty list. It runs when the group, sub-group or date changes and when the server reports no
	 * data.
	 */
	private void loadNoDataAttendance(){
		tvLastTakenDate.setText("");
		tvSummaryCount.setText("");
		tvMarkedBy.setText("");
		tvScannedBy.setText("");
		lnViewStatusStudent.removeAllViews();
		lstStudents = new ArrayList<PersonInfoModel>();
		adapterStudent.setStudentInfos(lstStudents);
	}

	/**
	 * Fills both spinners with one placeholder each, with code "-1" and a select prompt as its
	 * label, refreshing the existing adapters in place. The group list is then no longer empty, so
	 * later builds do not request groups again.
	 */
	private void initGroupStudent() {
		//Def Group is none value
		AttendanceGroupSubGroupModel groupModel = new AttendanceGroupSubGroupModel();
		groupModel.setCode("-1");
		groupModel.setName(getResources().getString(R.string.select_group));
		lstGroupsStudent = new ArrayList<AttendanceGroupSubGroupModel>();
		lstGroupsStudent.add(groupModel);
		groupAdapterStudent.setRefreshData(lstGroupsStudent);
		spnGroupStudent.setSelection(0);

		//Refill SUB GROUP
		AttendanceGroupSubGroupModel grpSubModel = new AttendanceGroupSubGroupModel();
		grpSubModel.setCode("-1");
		grpSubModel.setName(getResources().getString(R.string.select_sub_group));
		List<AttendanceGroupSubGroupModel> lstGroupSubsStudent = new ArrayList<AttendanceGroupSubGroupModel>();
		lstGroupSubsStudent.add(grpSubModel);
		groupSubAdapterStudent.setRefreshData(lstGroupSubsStudent);
		spnSubGroupStudent.setSelection(0);
	}


	/* Send request status student */
	private void requestSubmitAttendanceStatusStudent() {

		// Needs a connection and a loaded list. It sends the adapter's full list, not the filtered
		// one, with the date and the group snapshot taken by loadList. A JSONException while
		// building the body shows the connection alert.
		if (ConnectionUtils.isConnectInternet) {
			List<PersonInfoModel> originalStudentInfo = adapterStudent
					.getOriginalStudentInfo();
			if(originalStudentInfo.size() > 0) {

				String url = APIHelper
						.genAPI(APIConstant.API.API_SUBMIT_ATTENDANCE_STATUS);

				try {
					List<NameValuePair> nameValues = APIHelper
							.getContentSubmitAttendanceStatus(
									originalStudentInfo, selectedDateStudent,
									selectedGroupCodeSubmitStudent,
									selectedGroupIdSubmitStudent,
									selectedSubgroupCodeSubmitStudent,
									selectedSubgroupIdSubmitStudent);
					new ExecuteHttpPostThread(context,
							mHandlerSubmitAttendanceRequestStudent, url,
							nameValues, false).execute();
				} catch (JSONException e) {

					CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
							"No/Intermittent internet connection. Please verify and try again.",
							null);
					e.printStackTrace();
				}
			} else {
				CommonUtils.showAlertDialog(context, context
								.getString(R.string.alert_message),
						"Please 'Load List' before Submission.", null);
			}
		} else {
			CommonUtils.showAlertDialog(context, context
							.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.",
					null);
		}
	}

	/* Hanlder submit status student */
	private Handler mHandlerSubmitAttendanceRequestStudent = new Handler() {
		// error_code 2 logs out through the alert, 0 records each returned taking_id and shows the
		// info, and any other code only shows the info.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1: // request completed
					String data = (String) msg.obj;
					try {
						JSONObject objRaw = new JSONObject(data);
						JSONObject objMessage = objRaw
								.getJSONObject("message");
						String errorCode = objMessage.getString("error_code");
						String info = objMessage.getString("info");

						if (errorCode.equalsIgnoreCase("2")) {
							CommonUtils
									.showAlertDialog(
											context,
											context.getString(R.string.alert_message),
											info, mHandlerLogoutRequest);
						} else if (errorCode.equalsIgnoreCase("0")) {

							// Update taking id here
							CustomProgressDialog dialog = new CustomProgressDialog(context, context.getString(R.string.conntecting));
							JSONArray objListStudents = objMessage.getJSONArray("list_students");
							for (int i = 0; i < objListStudents.length(); i++) {
								JSONObject objStudent = objListStudents.getJSONObject(i);
								String NRIC = objStudent.getString("NRIC");
								// Stores taking_id on the first student whose NRIC matches and
								// copies its late time, remark and status to the "old" fields.
								for (int l = 0; l < lstStudents.size(); l++) {
									PersonInfoModel model = lstStudents.get(l);
									if (model.getStudentNRIC().equalsIgnoreCase(NRIC)) {
										model.setOldLateComingTime(model.getLateTiming());
										model.setOldRemark(model.getRemark());
										model.setOldStatus(model.getStudentStatus());
										model.setTakingId(objStudent.getString("taking_id"));
										break;
									}
								}
							}
							dialog.hideDialog();
							CommonUtils
									.showAlertDialog(
											context,
											context.getString(R.string.alert_message),
											info, null);

						} else {

							CommonUtils
									.showAlertDialog(
											context,
											context.getString(R.string.alert_message),
											info, null);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

					break;
				case 2: // connection error
					// connect timeout
					CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
							"Connection timeout. Please try again.", null);
					break;
				default:
					break;
			}
		}

	};

	/* Request get attendance staff status */
	private void requestGetAttendanceStaffStatus() {

		// Fetches the staff status labels; loadResourceStaff calls it only while the list is
		// empty.
		if (ConnectionUtils.isConnectInternet) {
			String url = APIHelper
					.genAPI(APIConstant.API.API_GET_ATTENDANCE_STAFF_STATUS);

			List<NameValuePair> nameValues = APIHelper
					.getContentAttendanceStatus();

			new ExecuteHttpPostThread(context,
					mHandlerGetAttendanceStaffStatusRequest, url, nameValues,
					false).execute();
		} else {
			CommonUtils.showAlertDialog(context, context
							.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.",
					null);
		}
	}

	/* Handler get attendance staff status */
	private Handler mHandlerGetAttendanceStaffStatusRequest = new Handler() {
		// On success it replaces lstStatusStaff and rebuilds the rows unchecked. Item 0 gets no
		// remark box and the rest get one, and label order matches radio order.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1: // request completed
					String data = (String) msg.obj;
					try {
						JSONObject objRaw = new JSONObject(data);
						JSONObject objMessage = objRaw.getJSONObject("message");
						String errorCode = objMessage.getString("error_code");
						String info = objMessage.getString("info");

						if (errorCode.equalsIgnoreCase("0")) {
							if(null != lnResponseFeedback) {
								lnResponseFeedback.removeAllViews();
							}

							JSONArray objListStatus = objRaw
									.getJSONArray("status");
							lstStatusStaff = new ArrayList<String>();

							for (int i = 0; i < objListStatus.length(); i++) {
								lstStatusStaff.add(objListStatus.get(i)
										.toString());
								if (i == 0) {
									lnResponseFeedback
											.addView(radioChoiceAnswer(
													objListStatus.get(i)
															.toString(), "",
													false));
								} else {
									lnResponseFeedback
											.addView(radioResponseFeedbackChoiceAnswer(
													objListStatus.get(i)
															.toString(), "","",
													false));
								}
							}
						} else if (errorCode.equalsIgnoreCase("2")) {
							CommonUtils
									.showAlertDialog(
											context,
											context.getString(R.string.alert_message),
											info, mHandlerLogoutRequest);
						} else {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									info, null);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

					break;
				case 2: // connection error
					// connect timeout
					CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
							"Connection timeout. Please try again.", null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Request API submit staff
	 */
	private void requestSubmitAttendanceStaff() {

		// Sends the user's NRIC, the checked status and remark, and the coordinates as strings,
		// with longitude before latitude in the argument list.
		if (ConnectionUtils.isConnectInternet) {
			String url = APIHelper
					.genAPI(APIConstant.API.API_SUBMIT_ATTENDANCE_STAFF);

			List<NameValuePair> nameValues = APIHelper.getContentSubmitStaff(
					UserInfoModel.userNric, statusStaff, remarkStaff, longitude, latitude);

			new ExecuteHttpPostThread(context,
					mHandlerSubmitAttendanceRequestStaff, url, nameValues,
					false).execute();
		} else {
			CommonUtils.showAlertDialog(context, context
							.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.",
					null);
		}
	}

	/**
	 * Handler submit attendance staff request
	 */
	private Handler mHandlerSubmitAttendanceRequestStaff = new Handler() {

		// Shows the server info for every code; for code 2 the alert also carries the logout
		// handler.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1: // request completed
					String data = (String) msg.obj;
					try {
						JSONObject objRaw = new JSONObject(data);
						JSONObject objMessage = objRaw
								.getJSONObject("message");
						String errorCode = objMessage.getString("error_code");
						String info = objMessage.getString("info");

						if (errorCode.equalsIgnoreCase("2")) {
							CommonUtils
									.showAlertDialog(
											context,
											context.getString(R.string.alert_message),
											info, mHandlerLogoutRequest);
						} else {
							CommonUtils.showAlertDialog(context, context
											.getString(R.string.alert_message),
									info, null);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

					break;
				case 2: // connection error
					// connect timeout
					CommonUtils.showAlertDialog(context, context
									.getString(R.string.alert_message),
							"Connection timeout. Please try again.", null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Hides the soft keyboard after a configuration change, once the student tab has been built.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(lnViewStatusStudent != null){
			CommonUtils.hideSoftKeyboard(getActivity(), lnViewStatusStudent);
		}
	}


	/**
	 * Stores the map, then draws the position at once when either location permission is held.
	 * Otherwise it asks for both with request code 1, and onRequestPermissionsResult draws the
	 * position once access is granted.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		// keep the map for later location updates
		googleMap = map;

		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		}else{
			updateLocation();
		}
	}

	/**
	 * Creates a tracker that reports later fixes through mHandlerUpdateLocation. When the tracker
	 * can locate, this method adds a marker at the current fix, titled with the first address
	 * line, turns on the my-location layer and zooms to 14. This first marker is added without
	 * clearing the map; later updates clear it first. Nothing is drawn when the tracker cannot
	 * locate.
	 */
	private void updateLocation(){
		gpsTracker = new GPSTracker(context, mHandlerUpdateLocation);
		if(gpsTracker.canGetLocation()) {
			double lat = gpsTracker.getLatitude(); // returns latitude
			double lng = gpsTracker.getLongitude();
			LatLng tempLatLng = new LatLng(lat, lng);
			String title = "";
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			try {
				List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
				title = addresses.get(0).getAddressLine(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MarkerOptions tempMarker = new MarkerOptions().position(tempLatLng).title(title);

			//add the marker and move camera to location
			if (googleMap != null) {
				googleMap.addMarker(tempMarker);
				googleMap.setMyLocationEnabled(true);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLatLng, 14));
			} else {
				CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), this.context.getString(R.string.alert_google_map_update), null);
			}
		}
	}

	/**
	 * Only code 1, from onMapReady, is handled. The first result decides, and it belongs to fine
	 * location, so a denied fine permission shows the toast even if coarse is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					updateLocation();
				} else {
					Toast.makeText(context, "Permission denied to read your Access Location.", Toast.LENGTH_SHORT).show();
				}
				return;
			}

		}
	}
}

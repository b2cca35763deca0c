/*
 * Builds the app's slide-out navigation menu as an expandable list and sends each tap to a content
 * fragment through the hosting SliderMenu activity. prepareListData decides which groups and
 * children appear from flags in UserInfoModel, and records their positions in the index fields
 * that the click listeners compare against. It also starts a school request whose handler later
 * fills the School(s) children and re-attaches the adapter. The static curMenuSelection code
 * records the screen on show, so tapping the same entry again only closes the menu. Location and
 * camera entries go through Dexter permission checks, and the public show* methods switch screens
 * or show dialogs for the outcome.
 */
package com.brasazo.snac.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.MenuExpandableListAdapter;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.model.SchoolInfoModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.permissions.AttendancePermissionListener;
import com.brasazo.snac.permissions.CameraBackgroundThreadPermissionListener;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.brasazo.snac.utils.ImageLoaderUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class MenuListItems extends Fragment {
	/**
	 * Shared selection code: 0 student attendance, 1 geo attendance, 2 QR check-in, 3 calendar, 4
	 * hyperlink, 5 notifications, 6 compose, 7/9/10/11 settings pages, 8 NEA forecast, 12 FAQ, -1
	 * school or logout. Being static, it is shared by every instance and outlives a recreated
	 * fragment; it starts at 5, the notifications screen.
	 */
	public static int curMenuSelection = 5;
	/**
	 * Request code passed to startActivityForResult when the app settings page is opened from the
	 * permission dialog.
	 */
	public static final int REQ_CODE_REQUEST_SETTING = 21;
	private Context mContext;
	private HashMap<String, List<String>> lstChilds;
	private ExpandableListAdapter menuExpListAdapter;
	private ExpandableListView menuExpListView;
	/**
	 * Group positions, set by prepareListData; -1 or any other negative value marks a hidden
	 * group, so it never equals a real position.
	 */
	private int logoutIndex = 0;
	private int faqIndex = 0;
	private int settingIndex = 0;
	private int notificationIndex = 0;
	private int hyperlinkIndex = 0;
	private int schoolIndex = 0;
	private int neaforecastIndex = 0;
	private List<String> lstGroupMenuName;
	private List<Integer> lstIconGroups;
	private int calendarIndex = 0;
	private int attendanceIndex = 0;
	/**
	 * Child positions inside the Attendance group; a hidden entry's index goes negative.
	 */
	private int attendanceStudentIndex = 0;
	private int attendanceGeoIndex = 0;
	private int attendanceQRIndex = 0;
	/**
	 * Stays null until the school response arrives, which is also when the School(s) group first
	 * gets children.
	 */
	private List<SchoolInfoModel> lstSchools;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_slide_layout, null);
		this.mContext = getActivity();
		// The listeners must exist before any attendance child can be tapped.
		createPermissionListeners();

		ImageView logo = (ImageView) view.findViewById(R.id.logo);
		ImageLoaderUtils imageDownloader = new ImageLoaderUtils(getActivity(), true);
		imageDownloader.displayImage(String.valueOf(R.drawable.snac_logo), logo);
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logo works as a shortcut to the notifications screen, the same as tapping
				// the Notification(s) group.
				if (curMenuSelection == 5) {
					closeMenu();
				} else {
					curMenuSelection = 5;
					// Notification fragment
					switchFragment(new Notification());
				}

			}
		});

		menuExpListView = (ExpandableListView) view.findViewById(R.id.exp_menu_items);
		prepareListData();
		menuExpListAdapter = new MenuExpandableListAdapter(getActivity(), lstIconGroups, lstGroupMenuName, lstChilds);

		menuExpListView.setAdapter(menuExpListAdapter);
		menuExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child position indexes lstSchools directly because the handler builds the
				// school children in list order.
				if (groupPosition == schoolIndex) {
					// Set to -1 so tapping any school, even the same one again, always opens a new
					// page.
					curMenuSelection = -1;
					SchoolInfoModel school = lstSchools.get(childPosition);
					School fragment = new School();
					Bundle bundle = new Bundle();
					bundle.putString("WebSite", school.getSchoolWebsite());
					fragment.setArguments(bundle);
					switchFragment(fragment);
				} else if (groupPosition == attendanceIndex) {
					if (childPosition == attendanceStudentIndex) {
						if (curMenuSelection == 0) {
							closeMenu();
						} else {
							curMenuSelection = 0;
							switchFragment(new Attendance());
						}
					} else if (childPosition == attendanceGeoIndex) {
						if (curMenuSelection == 1) {
							closeMenu();
						} else {
							// The selection is not changed here; showPermissionGranted sets it to
							// 1 once location access is granted, so a refused request keeps the
							// old screen.
							Dexter.checkPermission(locationPermissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
						}
					} else if (childPosition == attendanceQRIndex) {
						if (curMenuSelection == 2) {
							closeMenu();
						} else {
							// The camera check runs on the UI thread, using Dexter's same-thread
							// variant.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Dexter.checkPermissionOnSameThread(cameraPermissionListener, Manifest.permission.CAMERA);
								}
							});
						}
					}
				} else if (groupPosition == notificationIndex) {
					// The only child here is Compose Notification, which prepareListData adds only
					// for SCHOOLADMIN users.
					if (childPosition == 0) {
						if (curMenuSelection == 6) {
							closeMenu();
						} else {
							curMenuSelection = 6;
							switchFragment(new NotificationCompose());
						}
					}

				} else if (groupPosition == settingIndex) {
					// Child positions 0 to 3 follow the order of the settings list built in
					// prepareListData.
					if (childPosition == 0) {
						if (curMenuSelection == 7) {
							closeMenu();
						} else {
							curMenuSelection = 7;
							switchFragment(new SettingAddAnotherChildToSNAC());
						}
					} else if (childPosition == 1) {
						if (curMenuSelection == 9) {
							closeMenu();
						} else {
							curMenuSelection = 9;
							switchFragment(new SettingAddEditEmail());
						}
					} else if (childPosition == 2) {
						if (curMenuSelection == 10) {
							closeMenu();
						} else {
							curMenuSelection = 10;
							switchFragment(new SettingChangeAuthenticationCode());
						}
					} else if (childPosition == 3) {
						if (curMenuSelection == 11) {
							closeMenu();
						} else {
							curMenuSelection = 11;
							switchFragment(new TermAndConditionsFragment());
						}
					}
				}

				// Returning false leaves the list's default click handling in place.
				return false;
			}
		});

		menuExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Groups without children act as direct links. Attendance, school and settings
				// groups are not matched here, so tapping them only expands or collapses them.
				if (groupPosition == calendarIndex) {
					if (curMenuSelection == 3) {
						closeMenu();
					} else {
						curMenuSelection = 3;
						switchFragment(new Calendar());
					}
				} else if (groupPosition == hyperlinkIndex) {
					if (curMenuSelection == 4) {
						closeMenu();
					} else {
						curMenuSelection = 4;
						switchFragment(new ExtensionHyperLink());
					}
				} else if (groupPosition == notificationIndex) {
					if (curMenuSelection == 5) {
						closeMenu();
					} else {
						curMenuSelection = 5;
						// Notification fragment
						switchFragment(new Notification());
					}
				} else if (groupPosition == neaforecastIndex) {
					if (curMenuSelection == 8) {
						closeMenu();
					} else {
						curMenuSelection = 8;
						switchFragment(new NeaForecast());
					}
				} else if (groupPosition == faqIndex) {
					if (curMenuSelection == 12) {
						closeMenu();
					} else {
						curMenuSelection = 12;
						switchFragment(new FAQ());
					}
				} else if (groupPosition == logoutIndex) {
					// Logout skips the same-screen check and always runs.
					curMenuSelection = -1;
					logout();
				}
				// False lets the list still expand or collapse groups that have children, such as
				// notifications for admins.
				return false;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void switchFragment(Fragment fragment) {
		// The activity is null once the fragment is detached, so calls arriving late do nothing.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof SliderMenu) {
			((SliderMenu) getActivity()).switchContent(fragment, null);
		}
	}

	private void closeMenu() {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof SliderMenu) {
			((SliderMenu) getActivity()).closeSlideMenu();
		}
	}

	/**
	 * The base layout is Attendance 0, Calendar 1, School 2, Hyperlink 3, Notification 4, NEA 5,
	 * Settings 6, FAQ 7, Logout 8. For example, with attendance and hyperlink off and calendar on,
	 * the result is attendance -1, calendar 0, school 1, hyperlink -1, notification 2, NEA 3,
	 * settings 4, FAQ 5, logout 6. This matches the name list built below.
	 */
	private void prepareListData() {
		attendanceIndex = 0;
		schoolIndex = 2;
		notificationIndex = 4;
		settingIndex = 6;
		faqIndex = 7;
		logoutIndex = 8;
		calendarIndex = 1;
		neaforecastIndex = 5;
		attendanceStudentIndex = 0;
		attendanceGeoIndex = 1;
		attendanceQRIndex = 2;
		hyperlinkIndex = 3;
		// Each hidden group shifts the positions of the groups after it
		if (UserInfoModel.userAttendance.equalsIgnoreCase("0")) {
			attendanceIndex--;
			schoolIndex--;
			notificationIndex--;
			settingIndex--;
			faqIndex--;
			logoutIndex--;
			calendarIndex--;
			neaforecastIndex--;
			hyperlinkIndex--;
		}
		// Calendar is hidden only when both the calendar flag and the calendar administer flag are
		// "0".
		if (UserInfoModel.userCalendar.equalsIgnoreCase("0") && UserInfoModel.userCalendarAdminister.equalsIgnoreCase("0")) {
			schoolIndex--;
			notificationIndex--;
			settingIndex--;
			faqIndex--;
			logoutIndex--;
			calendarIndex = -1;
			neaforecastIndex--;
			hyperlinkIndex--;

		}
		if (UserInfoModel.hyperlink.equalsIgnoreCase("0")) {
			hyperlinkIndex = -1;
			notificationIndex--;
			settingIndex--;
			faqIndex--;
			logoutIndex--;
			neaforecastIndex--;
		}
		// Names must be added in exactly the order the indices above assume. A group is shown for
		// "1" and its index is shifted for "0", so the two stay aligned only when each flag holds
		// one of those values.
		lstGroupMenuName = new ArrayList<String>();
		lstChilds = new HashMap<String, List<String>>();
		lstIconGroups = new ArrayList<Integer>();
		if (UserInfoModel.userAttendance.equalsIgnoreCase("1")) {
			lstGroupMenuName.add("Attendance");
		}

		if (UserInfoModel.userCalendar.equalsIgnoreCase("1") || UserInfoModel.userCalendarAdminister.equalsIgnoreCase("1")) {
			lstGroupMenuName.add("Calendar(s)");
		}

		lstGroupMenuName.add("School(s)");
		if (UserInfoModel.hyperlink.equalsIgnoreCase("1")) {
			lstGroupMenuName.add(UserInfoModel.hyperlinkName);
		}
		lstGroupMenuName.add("Notification(s)");
		lstGroupMenuName.add("NEA Forecast");
		lstGroupMenuName.add("Settings");
		lstGroupMenuName.add("FAQ");
		lstGroupMenuName.add("Logout");

		// The school request is asynchronous. Its children are added by mHandlerSchoolRequest
		// after the lists below already exist.
		getSchools();

		if (UserInfoModel.userType.equalsIgnoreCase("SCHOOLADMIN")) {
			List<String> lstComposeNotifications = new ArrayList<String>();
			lstComposeNotifications.add(">> Compose Notification");
			lstChilds.put(lstGroupMenuName.get(notificationIndex), lstComposeNotifications);
		}

		// Each missing attendance entry shifts the entries after it. For example, with student off
		// and staff and QR on, the indices become student -1, geo 0 and QR 1.
		if (UserInfoModel.userAttendance.equalsIgnoreCase("1")) {
			List<String> lstAttendances = new ArrayList<String>();
			if (UserInfoModel.userAttendanceStudent.equalsIgnoreCase("1")) {
				lstAttendances.add(">> Student");
			} else {
				attendanceStudentIndex--;
				attendanceGeoIndex--;
				attendanceQRIndex--;
			}
			if (UserInfoModel.userAttendanceStaff.equalsIgnoreCase("1")) {
				lstAttendances.add(">> GEO ~ Staff Check-in");
			} else {
				attendanceGeoIndex--;
				attendanceQRIndex--;
			}
			if (UserInfoModel.userAttendanceQRCode.equalsIgnoreCase("1")) {
				lstAttendances.add(">> QRCode ~ Staff check-in");
			} else {
				attendanceQRIndex--;
			}

			lstChilds.put(lstGroupMenuName.get(attendanceIndex), lstAttendances);
		}

		List<String> settings = new ArrayList<String>();
		settings.add(">> Add another child to SNAC");
		settings.add(">> Add/Edit email address(es)");
		settings.add(">> Change Authentication Code");
		settings.add(">> View Terms & Condition");

		// Children are keyed by group name, so the lookups go through the computed index into
		// lstGroupMenuName.
		lstChilds.put(lstGroupMenuName.get(settingIndex), settings);
		// icons
		if (UserInfoModel.userAttendance.equalsIgnoreCase("1")) {
			lstIconGroups.add(R.drawable.attendance);
		}
		if (UserInfoModel.userCalendar.equalsIgnoreCase("1") || UserInfoModel.userCalendarAdminister.equalsIgnoreCase("1")) {
			lstIconGroups.add(R.drawable.calendar69);
		}
		lstIconGroups.add(R.drawable.school);
		if (UserInfoModel.hyperlink.equalsIgnoreCase("1")) {
			lstIconGroups.add(R.drawable.hyperlink);
		}
		lstIconGroups.add(R.drawable.notification);
		lstIconGroups.add(R.drawable.nea_forecast);
		lstIconGroups.add(R.drawable.setting);
		lstIconGroups.add(R.drawable.faq);
		lstIconGroups.add(R.drawable.logout);

	}

	private void getSchools() {
		String url = APIHelper.genAPI(APIConstant.API.API_SCHOOL);
		List<NameValuePair> params = APIHelper.getContentSchool();
		new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerSchoolRequest, url, params, true)
				.execute();
	}

	@SuppressWarnings("unchecked")
	private Handler mHandlerSchoolRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String result = (String) msg.obj;
				try {
					lstSchools = APIHelper.parseSchoolInfo(result);
					List<String> lstChildrenMenu = new ArrayList<String>();
					for (SchoolInfoModel item : lstSchools) {
						lstChildrenMenu.add(">> " + item.getSchoolName());
					}
					// A new adapter is set so the list picks up the added school children.
					lstChilds.put(lstGroupMenuName.get(schoolIndex), lstChildrenMenu);
					menuExpListAdapter = new MenuExpandableListAdapter(getActivity(), lstIconGroups, lstGroupMenuName, lstChilds);
					menuExpListView.setAdapter(menuExpListAdapter);

				} catch (JSONException e) {
					// A parse failure leaves the School(s) group without children and lstSchools
					// unchanged.
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Clears the stored user identity fields, opens the login screen and finishes the host
	 * activity; mContext must be an Activity.
	 */
	public void logout() {
		UserInfoModel.userId = "";
		UserInfoModel.userEmail = "";
		UserInfoModel.userLoginEmail = "";
		UserInfoModel.userSecondaryEmail = "";
		UserInfoModel.userSubscriberId = "";
		UserInfoModel.userType = "";

		Intent i = new Intent(mContext, TabLoginAndRegister.class);
		((Activity) mContext).startActivity(i);
		((Activity) mContext).finish();
	}

	/**
	 * Run from the permanently-denied dialog. It tries this app's info page first and falls back
	 * to the general applications settings list if no activity handles that.
	 */
	private Handler mHandlerGotoSetting = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				//Open the specific App Info page:
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + mContext.getPackageName()));
				startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				//Open the generic Apps page:
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
			}
		}
	};

	private PermissionListener cameraPermissionListener;
	private PermissionListener locationPermissionListener;

	/**
	 * Selection codes are set only after a grant, matching the codes the child-click checks use: 2
	 * for QR and 1 for geo. Geo check-in reuses the Attendance fragment.
	 */
	public void showPermissionGranted(String permission) {
		switch(permission) {
			case Manifest.permission.CAMERA:
				curMenuSelection = 2;
				switchFragment(new AttedanceQRCodeCheckin());
				break;
			case Manifest.permission.ACCESS_FINE_LOCATION:
				curMenuSelection = 1;
				switchFragment(new Attendance());
				break;
		}
	}

	/**
	 * A dialog appears only when the denial is permanent; an ordinary denial shows nothing and
	 * keeps the current screen.
	 */
	public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
		String rationaleMessage = "";
		switch(permission) {
			case Manifest.permission.CAMERA:
				rationaleMessage = mContext.getString(R.string.permission_camera_rationale_permanently_message);
				break;
			case Manifest.permission.ACCESS_FINE_LOCATION:
				rationaleMessage = mContext.getString(R.string.permission_location_permanently_message);
				break;
		}
		if (isPermanentlyDenied) {
			CommonUtils.showAlertDialogAppSetting(mContext, mContext.getString(R.string.permission_permanently_title), rationaleMessage, "APP SETTINGS", mHandlerGotoSetting);
		}
	}

	/**
	 * Picks the rationale text for the permission and hands the Dexter token to CommonUtils with
	 * it.
	 */
	public void showPermissionRationale(PermissionToken token, String permission) {
		String rationaleMessage = "";
		switch(permission) {
			case Manifest.permission.CAMERA:
				rationaleMessage = mContext.getString(R.string.permission_camera_rationale_message);
				break;
			case Manifest.permission.ACCESS_FINE_LOCATION:
				rationaleMessage = mContext.getString(R.string.permission_location_rationale_message);
				break;
		}
		CommonUtils.showPermissionRationale(token, mContext, mContext.getString(R.string.permission_rationale_title), rationaleMessage);
	}

	/**
	 * The location listener is the attendance listener wrapped in a CompositePermissionListener;
	 * both are built with this fragment.
	 */
	private void createPermissionListeners() {
		AttendancePermissionListener listener = new AttendancePermissionListener(this);
		cameraPermissionListener = new CameraBackgroundThreadPermissionListener(this);
		locationPermissionListener = new CompositePermissionListener(listener);
	}
}

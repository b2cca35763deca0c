/*
 * Builds the notification composer screen: title and description fields, a type picker, start and
 * expiry date/time buttons and a send button that posts the draft to the server. The draft's
 * dates, times, sub-group lists, stream line and type live in CommonUtils' key-value store under
 * keys such as "Start_Date", not in fields. The pickers write those keys, and the send handler and
 * checkValidDateTime read them back. onCreate, a type change and a successful send clear them. The
 * send request is handed to ConnectionUtils.ExecuteHttpPostThread, and its reply arrives as a
 * Message in mHandlerNotificationComposeRequest.
 */
package com.brasazo.snac.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * Acts as the listener for both pickers, so one onDateSet and one onTimeSet serve the start and
 * the expiry buttons alike; btnDateActive and btnTimeActive tell those callbacks which button
 * opened the dialog.
 */
public class NotificationCompose extends Fragment implements
		DatePickerDialog.OnDateSetListener,
		com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener {

	/**
	 * Flipped on every tap of the menu icon to choose between opening and closing the slide menu.
	 */
	private boolean isOpenMenu = false;
	private Context context;
	private FrameLayout llCustomization;
	private TextView tvTitle;
	private EditText notifiTitle;
	private EditText notifiDescription;
	/**
	 * Index of the chosen type, 0 to 9, in the order of the compose_type_N strings. Type 0 keeps
	 * the title field; any other type hides it and sends "N/A" as the title.
	 */
	private int composerType = 0;
	private TextView tvType;
	private LinearLayout llDateTime;
	private Button btnStartDate;
	private Button btnStartTime;
	private Button btnExpiryDate;
	private Button btnExpiryTime;
	/**
	 * Set by a start or expiry click handler just before its picker opens, then read by the picker
	 * callback to pick both the button to label and the key to store.
	 */
	private Button btnDateActive;
	private Button btnTimeActive;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout parameters of the XML root are not resolved against a
		// container.
		View rootView = inflater.inflate(R.layout.activity_notification_compose,
				null);

		// Setup UI dismiss keyboard tap parent screen
		CommonUtils.setupUI(getActivity(), rootView.findViewById(R.id.parent));

		// Kept for the alerts raised later from the click and Handler callbacks.
		context = rootView.getContext();
		ImageView btnMenu = (ImageView) rootView.findViewById(R.id.ico_menu);
		LinearLayout llMore = (LinearLayout) rootView
				.findViewById(R.id.notify_setting);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isOpenMenu = !isOpenMenu;
				if (isOpenMenu) {
					CommonUtils.showSlideMenu(NotificationCompose.this);
				} else {
					CommonUtils.closeSlideMenu(NotificationCompose.this);
				}
			}
		});

		llMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The settings screen receives the current type under "COMPOSE_TYPE".
				bundle.putInt("COMPOSE_TYPE", composerType);
				CommonUtils.switchFragment(getActivity(),
						new NotificationComposeSetting(), bundle);
			}
		});

		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);

		llCustomization = (FrameLayout) rootView
				.findViewById(R.id.llCustomization);

		notifiTitle = (EditText) rootView
				.findViewById(R.id.edt_notifcation_title);

		notifiTitle.setHintTextColor(getResources().getColor(R.color.white));
		// The cast requires the layout to declare this field as a CustomEditText. The hint is
		// blanked while the field has focus and restored from the string resource when focus
		// leaves.
		notifiTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((CustomEditText) v).setHint("");
				} else {
					((CustomEditText) v)
							.setHint(v.getResources().getString(
									R.string.enter_notification_title));
				}
			}
		});

		notifiDescription = (EditText) rootView
				.findViewById(R.id.edt_notification_description);
		notifiDescription
				.setHintTextColor(getResources().getColor(R.color.white));
		notifiDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((CustomEditText) v).setHint("");
				} else {
					((CustomEditText) v).setHint(v.getResources().getString(
							R.string.enter_notification_description));
				}
			}
		});
		Button btnSend = (Button) rootView.findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the connectivity flag is false, no request is built and only the connection
				// alert is shown.
				if (ConnectionUtils.isConnectInternet) {

					String API = APIHelper
							.genAPI(APIConstant.API.API_NOTIFICATION_COMPOSE);

					String strNotifiTitle = notifiTitle.getText().toString();
					String strNotifiDescription = notifiDescription.getText()
							.toString();

					String start_date = CommonUtils.getString(getActivity(),
							"Start_Date", "");
					String start_time = CommonUtils.getString(getActivity(),
							"Start_Time", "");
					String end_date = CommonUtils.getString(getActivity(),
							"End_Date", "");
					String end_time = CommonUtils.getString(getActivity(),
							"End_Time", "");
					String sub_group_snac = CommonUtils.getString(getActivity(),
							"Sub_Group_SNAC", "");
					String sub_group_pnac = CommonUtils.getString(getActivity(),
							"Sub_Group_PNAC", "");
					// Stream line falls back to "0" rather than empty, the same value onCreate
					// stores, so it is never checked as required.
					String stream_line = CommonUtils.getString(getActivity(),
							"Stream_Line", "0");
					
					// For types other than 0 the title field is hidden, so "N/A" is sent instead
					// and the title check below always passes.
					String strTitle = strNotifiTitle;
					if (composerType != 0) {
						strTitle = "N/A";
					}

					// Checks run in this order and only the first failure is shown. For example,
					// with an empty description and no start date, only the description alert
					// appears. Recipients pass if either sub-group value is non-empty. The time
					// order is checked last, once every date and time is known to be present.
					if (strTitle.equalsIgnoreCase("")) {
						CommonUtils.showAlertDialog(context, "Alert Message", "‘Notification Title’ is required.",
								null);
					} else if (strNotifiDescription.equalsIgnoreCase("")) {

						CommonUtils.showAlertDialog(context, "Alert Message", "‘Notification Description’ is required.",
								null);
					} else if (start_date.equalsIgnoreCase("")) {

						CommonUtils.showAlertDialog(context, "Alert Message", "Start Date is required.",
								null);

					} else if (start_time.equalsIgnoreCase("")) {

						CommonUtils.showAlertDialog(context, "Alert Message", "Start Time is required.",
								null);

					} else if (end_date.equalsIgnoreCase("")) {

						CommonUtils.showAlertDialog(context, "Alert Message", "Expire Date is required.",
								null);

					} else if (end_time.equalsIgnoreCase("")) {

						CommonUtils.showAlertDialog(context, "Alert Message", "Expire Time is required.",
								null);

					} else if (sub_group_snac.equalsIgnoreCase("")
							&& sub_group_pnac.equalsIgnoreCase("")) {

						CommonUtils.showAlertDialog(context, "Alert Message", "Recipients Sub-Group(s) name is required.",
								null);

					} else if (!checkValidDateTime()) {
						CommonUtils.showAlertDialog(context, "Alert Message", "Notification's Expiry Date must be after Start Date." ,
								null);
					} else {
						// The type travels as its decimal string; for example, type 3 is sent as
						// "3".
						List<NameValuePair> params = APIHelper
								.getContentNotificationCompose(strTitle,
										strNotifiDescription, start_date,
										start_time, end_date, end_time,
										sub_group_snac, sub_group_pnac,
										stream_line, String.valueOf(composerType));

						// Nothing is returned here; the outcome is delivered later as a Message to
						// mHandlerNotificationComposeRequest.
						new ConnectionUtils.ExecuteHttpPostThread(context,
								mHandlerNotificationComposeRequest, API,
								params, false).execute();
					}
				} else {
					CommonUtils
							.showAlertDialog(
									context,
									context.getString(R.string.alert_message),
									"No/Intermittent internet connection. Please verify and try again.",
									null);
				}
			}
		});

		btnStartDate = (Button) rootView.findViewById(R.id.btn_start_date);
		btnStartTime = (Button) rootView.findViewById(R.id.btn_start_time);

		btnExpiryDate = (Button) rootView.findViewById(R.id.btn_end_date);
		btnExpiryTime = (Button) rootView.findViewById(R.id.btn_end_time);

		llDateTime = (LinearLayout) rootView.findViewById(R.id.llDateTime);

		tvType = (TextView) rootView.findViewById(R.id.tv_type);
		// Opens the single-choice type list with the current type already checked.
		tvType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources res = getActivity().getResources();
				showComposeTypeDialog(res.getString(R.string.compose_type_title), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A list tap only moves the check mark. OK takes the checked type;
						// cancelling the dialog keeps the type as it was.
					}
				});
			}
		});

		btnStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording the button before opening the dialog is what routes the chosen date to
				// Start_Date. The expiry handler below does the same for End_Date.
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

		loadComposerNotification();
		return rootView;
	}

	/**
	 * Rebuilds the view from stored state, both at the end of onCreateView and after a successful
	 * send. Customization is on only when UserInfoModel.customizationNotification equals "1",
	 * ignoring case. Otherwise the type row and the date/time row are hidden, and composerType is
	 * not reloaded from the store.
	 */
	private void loadComposerNotification() {
		if (UserInfoModel.customizationNotification.equalsIgnoreCase("1")) {
			llCustomization.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);

			// Compose_Type is not cleared in onCreate, so a type chosen earlier survives leaving
			// and reopening this screen. The dates and times are cleared there, so they show empty
			// here.
			composerType = CommonUtils.getInt(getActivity(), "Compose_Type", 0);
			if (composerType == 0 ) {
				llDateTime.setVisibility(View.GONE);
				notifiTitle.setVisibility(View.VISIBLE);
			} else {
				llDateTime.setVisibility(View.VISIBLE);
				notifiTitle.setVisibility(View.GONE);
			}

			// Buttons display the stored strings, the same text that the send handler validates.
			btnStartDate.setText(CommonUtils.getString(getActivity(),
					"Start_Date", ""));

			btnStartTime.setText(CommonUtils.getString(getActivity(),
					"Start_Time", ""));

			btnExpiryDate.setText(CommonUtils.getString(getActivity(),
					"End_Date", ""));

			btnExpiryTime.setText(CommonUtils.getString(getActivity(),
					"End_Time", ""));

			tvTitle.setText("");

			updateDropdownType();
		} else {
			llCustomization.setVisibility(View.GONE);
			llDateTime.setVisibility(View.GONE);

			tvTitle.setVisibility(View.VISIBLE);
			notifiTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a single-choice list with defaultId pre-checked. The OK button reads the checked
	 * position straight from the dialog's ListView, so the item listener is not needed to pick the
	 * type. Dismissing without OK changes nothing.
	 */
	public Dialog onCreateDialogSingleChoice(final CharSequence[] items,
			int defaultId, String title,
			DialogInterface.OnClickListener onItemSelectedListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Set the dialog title
		builder.setTitle(title)

		// Specify the list array, the items to be selected by
		// default (null for none),
		// and the listener through which to receive callbacks when items
		// are selected

		.setSingleChoiceItems(items, defaultId, onItemSelectedListener)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is the item's index in showComposeTypeDialog's array, so it
						// maps back to the same compose_type_N label.
						composerType = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						updateComposeTypeView();
					}
				});

		return builder.create();
	}

	/**
	 * Changing the type throws away the draft: the stored dates and times and both text fields are
	 * emptied, but the sub-group and stream-line keys are kept. Compose_Type is saved first so
	 * that a later loadComposerNotification restores this type.
	 */
	private void updateComposeTypeView() {
		CommonUtils
				.saveInt(getActivity(), "Compose_Type", composerType);
		CommonUtils.saveString(getActivity(), "Start_Date", "");
		
		CommonUtils.saveString(getActivity(), "Start_Time", "");
		CommonUtils.saveString(getActivity(), "End_Date", "");
		CommonUtils.saveString(getActivity(), "End_Time", "");
		
		btnStartDate.setText("");
		btnExpiryDate.setText("");

		btnStartTime.setText("");
		btnExpiryTime.setText("");
		
		notifiTitle.setText("");
		notifiDescription.setText("");
		
		
		if (composerType == 0) {
			llDateTime.setVisibility(View.GONE);
			notifiTitle.setVisibility(View.VISIBLE);
		} else {
			llDateTime.setVisibility(View.VISIBLE);
			notifiTitle.setVisibility(View.GONE);
		}
		updateDropdownType();
	}

	/**
	 * Maps 0 to 9 to their label strings; any other value leaves the label unchanged.
	 */
	private void updateDropdownType() {
		Resources res = getActivity().getResources();
		if ( composerType == 0) {
			tvType.setText(res.getString(R.string.compose_type_0));
		} else if (composerType == 1) {
			tvType.setText(res.getString(R.string.compose_type_1));
		} else if (composerType == 2) {
			tvType.setText(res.getString(R.string.compose_type_2));
		} else if (composerType == 3) {
			tvType.setText(res.getString(R.string.compose_type_3));
		} else if (composerType == 4) {
			tvType.setText(res.getString(R.string.compose_type_4));
		} else if (composerType == 5) {
			tvType.setText(res.getString(R.string.compose_type_5));
		} else if (composerType == 6) {
			tvType.setText(res.getString(R.string.compose_type_6));
		} else if (composerType == 7) {
			tvType.setText(res.getString(R.string.compose_type_7));
		} else if (composerType == 8) {
			tvType.setText(res.getString(R.string.compose_type_8));
		} else if (composerType == 9) {
			tvType.setText(res.getString(R.string.compose_type_9));
		}
	}

	private void showComposeTypeDialog(String title,
			DialogInterface.OnClickListener onItemSelectedListener) {
		Resources res = getActivity().getResources();
		// The array order must match the values 0 to 9 in updateDropdownType, because the checked
		// position becomes composerType.
		CharSequence[] items = new CharSequence[] {
				res.getString(R.string.compose_type_0),
				res.getString(R.string.compose_type_1),
				res.getString(R.string.compose_type_2),
				res.getString(R.string.compose_type_3),
				res.getString(R.string.compose_type_4),
				res.getString(R.string.compose_type_5),
				res.getString(R.string.compose_type_6),
				res.getString(R.string.compose_type_7),
				res.getString(R.string.compose_type_8),
				res.getString(R.string.compose_type_9) };

		Dialog dialog = onCreateDialogSingleChoice(items, composerType,
				title, onItemSelectedListener);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before onCreateView, so each new instance starts with empty dates, times and
		// recipients and with stream line "0". Compose_Type is left as stored.
		CommonUtils.saveString(getActivity(), "Start_Date", "");
		CommonUtils.saveString(getActivity(), "Start_Time", "");
		CommonUtils.saveString(getActivity(), "End_Date", "");
		CommonUtils.saveString(getActivity(), "End_Time", "");
		CommonUtils.saveString(getActivity(), "Sub_Group_SNAC", "");
		CommonUtils.saveString(getActivity(), "Sub_Group_PNAC", "");
		CommonUtils.saveString(getActivity(), "Stream_Line", "0");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Runs on every return to the foreground, not only on the first display.
		Notification.isNotificationActive = false;
		MenuListItems.curMenuSelection = 6;
		super.onResume();
	}

	private Handler mHandlerNotificationComposeRequest = new Handler() {
		public void handleMessage(Message msg) {
			// Code 1 carries the reply body as a String in obj, code 2 is the timeout case, and
			// any other code is ignored.
			switch (msg.what) {
			case 1:
				String strResult = (String) msg.obj;
				try {
					List<String> result = APIHelper
							.parseNotificationCompose(strResult);
					// Index 1 holds the status and index 0 the message, in the order that
					// parseNotificationCompose returns them.
					String status = result.get(1);
					String message = result.get(0);

					// Status "2" gives the alert mHandlerLogoutRequest as its callback. Any other
					// status only shows the message, and "0" also resets the whole draft.
					if (!status.equalsIgnoreCase("2")) {
						CommonUtils.showAlertDialog(context,
								context.getString(R.string.alert_message),
								message, null);

						if (status.equalsIgnoreCase("0")) {

							// The reset clears the same keys as onCreate, plus the text fields,
							// the button labels and the in-memory sub-group lists. It also sets
							// Compose_Type back to 0, then loadComposerNotification redraws the
							// screen for type 0.
							notifiTitle.setText("");
							notifiDescription.setText("");

							CommonUtils.saveString(getActivity(),
									"Start_Date", "");
							CommonUtils.saveString(getActivity(),
									"Start_Time", "");
							CommonUtils
									.saveString(getActivity(), "End_Date", "");
							CommonUtils
									.saveString(getActivity(), "End_Time", "");
							CommonUtils.saveString(getActivity(),
									"Sub_Group_SNAC", "");

							CommonUtils.saveString(getActivity(),
									"Sub_Group_PNAC", "");
							CommonUtils.saveString(getActivity(),
									"Stream_Line", "0");

							btnStartDate.setText("");
							btnExpiryDate.setText("");

							btnStartTime.setText("");
							btnExpiryTime.setText("");

							NotificationInfoModel.arrSubGroupSNAC.clear();
							NotificationInfoModel.arrSubGroupPNAC.clear();
							
							
							CommonUtils
									.saveInt(getActivity(), "Compose_Type", 0);

							loadComposerNotification();
						}
					} else {
						// if session is over then logout
						CommonUtils.showAlertDialog(context,
								context.getString(R.string.alert_message),
								message, mHandlerLogoutRequest);

					}

				} catch (JSONException e) {
					// a reply that cannot be read gets the alert of the app's other unreadable replies
					CommonUtils.showAlertDialog(context,
							context.getString(R.string.alert_message),
							"Connection timeout. Please try again.", null);
					e.printStackTrace();
				}
				break;
			case 2:
				// connection timed out: tell the user
				CommonUtils.showAlertDialog(context,
						context.getString(R.string.alert_message),
						"Connection timeout. Please try again.", null);

				break;
			default:
				break;
			}

		}
	};

	/**
	 * Handler LogoutRequest
	 */
	private Handler mHandlerLogoutRequest = new Handler() {
		// Serves as the callback of the session-ended alert; any message it receives logs the user
		// out.
		public void handleMessage(android.os.Message msg) {
			CommonUtils.logout(context);
		}
	};

	/**
	 * Joins each stored date and time with a space and parses the result with the pattern
	 * dd-MM-yyyy hh:mm a in Locale.US, so the stored values must follow that shape. Returns true
	 * only when start is strictly before expiry. For example, a start and an expiry on the same
	 * day, both at 10:00 AM, compare equal and return false, as does any text that fails to parse.
	 */
	private boolean checkValidDateTime() {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);

		try {
			Date startDate = format.parse(CommonUtils.getString(getActivity(),
					"Start_Date", "") + " "
					+ CommonUtils.getString(getActivity(), "Start_Time", ""));
			Date endDate = format.parse(CommonUtils.getString(getActivity(),
					"End_Date", "") + " "
					+ CommonUtils.getString(getActivity(), "End_Time", ""));

			if (startDate.compareTo(endDate) < 0) {
				return true;
			}

		} catch (ParseException e) {
			return false;
		}

		return false;
	}

	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();

		// Opens on today's date; the chosen value comes back through onDateSet.
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
				NotificationCompose.this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), false);

		datePickerDialog.setVibrate(false);
		datePickerDialog.setYearRange(1985, 2028);
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.show(getFragmentManager(), "datepicker");
	}

	private void showTimeDialog() {
		Calendar calendar = Calendar.getInstance();

		// Opens on the current hour and minute; the result comes back through onTimeSet.
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
				NotificationCompose.this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);

		timePickerDialog.setVibrate(false);
		timePickerDialog.setCloseOnSingleTapMinute(false);
		timePickerDialog.show(getFragmentManager(), "timepicker");
	}

	@Override
	public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour,
			int minute) {
		// The same string is shown on the button and stored, so the button text matches what
		// checkValidDateTime parses.
		String strTime = CommonUtils.formatTime(hour, minute);

		btnTimeActive.setText(strTime);

		// Reference comparison: any button other than the start button writes End_Time.
		if (btnTimeActive == btnStartTime) {
			CommonUtils.saveString(getActivity(), "Start_Time", strTime);
		} else {
			CommonUtils.saveString(getActivity(), "End_Time", strTime);
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		// Starts from the current moment and replaces only year, month and day, so the timestamp
		// keeps the current hour and minute.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// The button shows formatFullDateTime text, while the store receives formatDateStore text.
		// Only the stored form is read by send and by checkValidDateTime, and after
		// loadComposerNotification runs the button shows the stored form instead.
		btnDateActive.setText(CommonUtils.formatFullDateTime(cal
				.getTimeInMillis()));

		if (btnDateActive == btnStartDate) {
			CommonUtils.saveString(getActivity(), "Start_Date",
					CommonUtils.formatDateStore(cal.getTimeInMillis()));
		} else {
			CommonUtils.saveString(getActivity(), "End_Date",
					CommonUtils.formatDateStore(cal.getTimeInMillis()));
		}
	}

}

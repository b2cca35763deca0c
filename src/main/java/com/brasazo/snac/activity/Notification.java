/*
 * Lists the user's notifications from the server in a pull-to-refresh list and filters them by
 * state with a spinner whose labels show counts. Each onStart decides whether to log out, open one
 * notification in PopupNotification straight away for a push or popup request, or fetch the list
 * through requestNotifications. The reply arrives on mHandlerNotificationRequest, which updates
 * the static counts in NotificationInfoModel, the list and the spinner labels, and reapplies the
 * current filter. Tapping a row opens PopupNotification for a result, and the static flags here
 * are shared with other screens, such as NeaForecast clearing isNotificationActive.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.DropdownItemAdapter;
import com.brasazo.snac.adapter.NotificationItemAdapter;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Fragment {
  private Context context;
 
  private PullToRefreshListView lvNotification;
  private Spinner spnNotificationType;

  /**
   * Spinner position 0 to 3, matching the label order in totalDataNotification; it goes to the
   * adapter's filter as text, e.g. "2", and is reapplied after each fetch.
   */
  private int indexSelectFilter = 0;
  /**
   * Set when a row is tapped so the next onStart, on return from the popup, keeps the chosen
   * filter; onStart clears it every time.
   */
  private boolean isReadNotification = false;

  private DropdownItemAdapter notificationTypeAdapter;
  private NotificationItemAdapter notificationAdapter;
  /**
   * Replaced by a new list on each fetch and handed to the adapter through setRefreshData.
   */
  private List<NotificationInfoModel> lstNotifications;

  private boolean isOpenMenu = false;

  // for bundle
  public String notificationId;
  /**
   * These four fields hold the ids of the notification to open; onStart fills them from the
   * activity intent for a push, and onActivityResult fills them from the popup's result.
   */
  public String notificationSsmid;
  public String schoolId;
  public String type;

  // static value
  public static boolean isNotificationActive = false;
  /**
   * Read from the activity intent's IsShowNotification extra in each onStart.
   */
  public static boolean isShowNotificationFromPush = false;
  /**
   * When true, onStart clears it and opens the popup from the id fields as they already stand, so
   * notificationSsmid must be non-null by then.
   */
  public static boolean isShowNotificationFromPopup = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, and the context field is taken from the inflated view.
    View view = inflater.inflate(R.layout.activity_notifications, null);

    context = view.getContext();
    lvNotification = (PullToRefreshListView) view.findViewById(R.id.lv_notification);

    ImageView menuIcon = (ImageView) view.findViewById(R.id.ico_menu);

    lstNotifications = new ArrayList<>();
    notificationAdapter = new NotificationItemAdapter(getActivity(), lstNotifications);
    lvNotification.setAdapter(notificationAdapter);

    // Only a pull-down does anything, and it refetches the whole list; pull-up is left empty.
    lvNotification.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestNotifications();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

      }
    });

    menuIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isOpenMenu = !isOpenMenu;

        if (isOpenMenu)
          CommonUtils.showSlideMenu(Notification.this);
        else
          CommonUtils.closeSlideMenu(Notification.this);
      }
    });

    lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isReadNotification = true;
        Intent i = new Intent(getActivity(), PopupNotification.class);
        // Row positions count one ahead of the adapter's items, so the item is position - 1;
        // tapping the first notification gives position 1 and item 0.
        i.putExtra("notification_id", notificationAdapter.getItem(position - 1).getNotificationId());
        i.putExtra("ssmid", notificationAdapter.getItem(position - 1).getNotificationSsmid());
        i.putExtra("type", notificationAdapter.getItem(position - 1).getType());
        i.putExtra("school_id", notificationAdapter.getItem(position - 1).getSchoolId());
        // Request code 1; onActivityResult does not check it.
        startActivityForResult(i, 1);
      }
    });

    spnNotificationType = (Spinner) view.findViewById(R.id.spn_notification_type);
    // Labels are built from the static counts at creation, before any fetch; each fetch rebuilds
    // them.
    notificationTypeAdapter = new DropdownItemAdapter(getActivity(), totalDataNotification(), false);
    spnNotificationType.setAdapter(notificationTypeAdapter);

    spnNotificationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        indexSelectFilter = position;
        // The position goes to the adapter's filter as text, e.g. position 1 becomes "1".
        notificationAdapter.getFilter().filter(String.valueOf(position));
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {  }
    });

    return view;
  }

  /**
   * Builds the four spinner labels in position order All, Unread, Pending, Read, replacing every
   * "%" in each string resource with its count, e.g. a label "Unread (%)" with totalUnRead 3
   * becomes "Unread (3)".
   */
  private List<String> totalDataNotification() {
    List<String> lstData = new ArrayList<String>();
    String strAll = getResources().getString(R.string.all_notification).replace("%", String.valueOf(NotificationInfoModel.total));
    String strUnRead = getResources().getString(R.string.unread).replace("%", String.valueOf(NotificationInfoModel.totalUnRead));
    String strPending = getResources().getString(R.string.pending).replace("%", String.valueOf(NotificationInfoModel.totalPending));
    String strRead = getResources().getString(R.string.read).replace("%", String.valueOf(NotificationInfoModel.totalRead));

    lstData.add(strAll);
    lstData.add(strUnRead);
    lstData.add(strPending);
    lstData.add(strRead);
    return lstData;
  }

  @Override
  public void onStart() {
    // A stored LogOut value of "1" forces logout; when it is unset, the default "-1" lets the
    // checks below run.
    if (CommonUtils.getString(context, "LogOut", "-1").equalsIgnoreCase("1")) {
      mHandlerLogoutRequest.sendEmptyMessage(0);
    } else {
      String userSubscriberId = UserInfoModel.userSubscriberId;
      if (userSubscriberId == null || userSubscriberId.equalsIgnoreCase("")) {
        mHandlerLogoutRequest.sendEmptyMessage(0);
      } else {
        // Coming back from a tapped row keeps the current filter; any other start resets the
        // spinner to All.
        if (!isReadNotification) {
          indexSelectFilter = 0;
          spnNotificationType.setSelection(0);
        }
        isReadNotification = false;

        isShowNotificationFromPush = getActivity().getIntent().getBooleanExtra("IsShowNotification", false);
        if (isShowNotificationFromPush || isShowNotificationFromPopup) {
          isShowNotificationFromPopup = false;
          if (isShowNotificationFromPush) {
            // Resetting the extra means a later onStart with the same activity intent fetches the
            // list instead of reopening this notification.
            getActivity().getIntent().putExtra("IsShowNotification", false);

            notificationId = getActivity().getIntent().getStringExtra("notification_id");
            notificationSsmid = getActivity().getIntent().getStringExtra("ssmid");
            schoolId = getActivity().getIntent().getStringExtra("school_id");
            type = getActivity().getIntent().getStringExtra("type");
          }

          // An ssmid of "0" switches the slide menu content to Attendance instead of opening the
          // popup; on both paths the list is not fetched on this start.
          if (notificationSsmid.equalsIgnoreCase("0"))
            ((SliderMenu) getActivity()).switchContent(new Attendance(), null);
          else {
            Intent i = new Intent(getActivity(), PopupNotification.class);
            i.putExtra("notification_id", notificationId);
            i.putExtra("ssmid", notificationSsmid);
            i.putExtra("type", type);
            i.putExtra("school_id", schoolId);
            startActivityForResult(i, 1);
          }
        } else {
          requestNotifications();
        }
      }
    }

    // Set on every path, logout included.
    isNotificationActive = true;
    // change the selected index on slide menu
    MenuListItems.curMenuSelection = 5;

    super.onStart();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // With ids ("Go" on a push in the popup) the popup opens for them here, as this result
    // arrives after onStart. Without them (Back) this throws and nothing opens.
    if (resultCode == Activity.RESULT_CANCELED) {
      try {
        notificationId = intent.getStringExtra("notification_id");
        notificationSsmid = intent.getStringExtra("ssmid");
        schoolId = intent.getStringExtra("school_id");
        type = intent.getStringExtra("type");
        // putExtras copies every extra of the result into the new popup intent, so the popup gets
        // back the same ids it returned.
        startActivityForResult(new Intent(getActivity(), PopupNotification.class).putExtras(intent), 1);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Posts the list request; when offline it only alerts and ends the pull spinner, since no reply
   * will arrive to end it.
   */
  private void requestNotifications() {
    if (ConnectionUtils.isConnectInternet) {
      String apiUrl = APIHelper.genAPI(APIConstant.API.API_NOTIFICATION);
      List<NameValuePair> nameValuePairs = APIHelper.getContentNotification();
      new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerNotificationRequest, apiUrl, nameValuePairs, false).execute(new Void[0]);
    } else {
      CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
      lvNotification.onRefreshComplete();
    }
  }

  private Handler mHandlerLogoutRequest = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      CommonUtils.logout(context);
    }
  };

  /**
   * Handles the list reply: what 1 carries the JSON text, what 2 is a timeout, and each handled
   * path ends the pull spinner with onRefreshComplete.
   */
  private Handler mHandlerNotificationRequest = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        String data;
        switch (msg.what) {
          case 1:
            data = (String) msg.obj;
            try {
              JSONObject responseRaw = new JSONObject(data);
              JSONObject message = responseRaw.getJSONObject("message");

              String errorCode = message.getString("error_code");

              String info;
              // An error_code of "1" is handled as an empty result: the counts go to zero, the
              // list and labels are cleared, the broadcast is still sent and the server's info
              // text is shown.
              if (errorCode.equalsIgnoreCase("1")) {
                NotificationInfoModel.total = 0;
                NotificationInfoModel.totalUnRead = 0;
                NotificationInfoModel.totalPending = 0;
                NotificationInfoModel.totalRead = 0;

                lstNotifications = new ArrayList<>();
                notificationAdapter.setRefreshData(lstNotifications);
                notificationTypeAdapter.setRefreshData(totalDataNotification());

                // The same broadcast action goes out for the empty and the filled result, with no
                // extras.
                context.sendBroadcast(new Intent("com.brasazo.snac.intent.action.NOTIFICATION"));

                // Errors Case
                info = message.getString("info");
                CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), info, null);
              } else if (errorCode.equalsIgnoreCase("2")) {
                // Errors Case
                info = message.getString("info");
                // An error_code of "2" keeps the current list and counts and passes
                // mHandlerLogoutRequest to the dialog in place of null.
                CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), info, mHandlerLogoutRequest);
              } else {
                // parseNotification reads the same reply text; the current filter is reapplied
                // because the adapter's data was just replaced.
                lstNotifications = APIHelper.parseNotification(data);
                notificationAdapter.setRefreshData(lstNotifications);
                notificationAdapter.getFilter().filter(String.valueOf(indexSelectFilter));
                notificationTypeAdapter.setRefreshData(totalDataNotification());

                context.sendBroadcast(new Intent("com.brasazo.snac.intent.action.NOTIFICATION"));
              }

              lvNotification.onRefreshComplete();
            } catch (JSONException e) {
              e.printStackTrace();
              // A reply that is not the expected JSON is reported with the same alert as a
              // timeout.
              CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
              lvNotification.onRefreshComplete();
            }
            break;
          case 2:
            CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
            lvNotification.onRefreshComplete();
            break;
        }
    }
  };
}

/*
 * Hosts the signed-in screens, with a sliding menu behind a content frame whose fragment is chosen
 * at launch from the "ssmid" extra or later through switchContent. Without a subscriber id the
 * activity logs out instead of loading any fragment. While resumed it listens for
 * push-notification broadcasts and shows a two-button dialog that can jump to the matching screen,
 * using the same ssmid mapping as launch. It starts the connectivity watcher in onCreate, stops it
 * in onDestroy, and submits the device's push token on every creation.
 */
package com.brasazo.snac.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.pushnotification.GCMUtilities;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class SliderMenu extends SlidingFragmentActivity {

    /**
     * The fragment currently in content_frame; replaced by onCreate and by switchContent.
     */
    private Fragment mContent;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // remove the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set the content view
        setContentView(R.layout.menu_slide_content_frame);

        // check connection
        ConnectionUtils.checkConnectInternet(this);

        // register the check change Internet connection
        ConnectionUtils.registerCheckStateInternetConnection(this);

        // the permission checks of the signed-in screens need Dexter set up once
        Dexter.initialize(getApplicationContext());

        // When the content layout holds no menu_frame, the menu layout supplies one behind the
        // content; otherwise an empty view is used. Either way a menu_frame exists for the
        // MenuListItems transaction below.
        if (findViewById(R.id.menu_frame) == null)
        {
            setBehindContentView(R.layout.menu_frame);
        }
        else
        {
            View view = new View(this);
            setBehindContentView(view);
        }

        // disable sliding the menu
        getSlidingMenu().setSlidingEnabled(false);

        // An empty subscriber id means no signed-in user, so logout runs and no fragments are
        // added; the token submission below still runs.
        if (!UserInfoModel.userSubscriberId.equalsIgnoreCase(""))
        {
            String notificationSsmid = getIntent().getStringExtra("ssmid");
            if (notificationSsmid != null)
            {
                // ssmid "-7" opens NeaForecast with menu selection 8, "0" opens Attendance with 0,
                // and any other value or a missing extra opens Notification with 5.
                if (notificationSsmid.equalsIgnoreCase("-7"))
                {
                    MenuListItems.curMenuSelection = 8;
                    mContent = new NeaForecast();
                }
                else if (notificationSsmid.equalsIgnoreCase("0"))
                {
                    MenuListItems.curMenuSelection = 0;
                    mContent = new Attendance();
                }
                else
                {
                    MenuListItems.curMenuSelection = 5;
                    mContent = new Notification();
                }
            }
            else
            {
                MenuListItems.curMenuSelection = 5;
                mContent = new Notification();
            }

            // load the content view
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();

            // load the menu view
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuListItems()).commit();

            // slide out menu with setting
            SlidingMenu slideMenu = getSlidingMenu();
            // These settings only shape how the menu looks and moves; sliding by gesture was
            // disabled above, so the menu opens through calls such as showSlideMenu.
            slideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slideMenu.setShadowWidthRes(R.dimen.shadow_width);
            slideMenu.setShadowDrawable(R.drawable.shadow);
            slideMenu.setBehindScrollScale(0.25f);
            slideMenu.setFadeDegree(0.25f);
        }
        else
        {
            CommonUtils.logout(SliderMenu.this);
        }

        // register device
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Runs on every creation, signed in or not, with whatever token Firebase returns at this
        // point.
        GCMUtilities.submitRegisterDevice(this, refreshedToken, null);
    }

    /**
     * Arguments are attached before the transaction commits, and the swap is added to the back
     * stack so Back returns to the previous content.
     */
    public void switchContent(Fragment fragment, Bundle extra)
    {
        mContent = fragment;
        if (extra != null)
        {
            mContent.setArguments(extra);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).addToBackStack("tag").commit();

        // show the content after a short delay
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                // After a 50 ms delay the menu slides away to reveal the new content; the commit
                // itself runs asynchronously.
                getSlidingMenu().showContent();
            }
        }, 50);
    }

    public void showSlideMenu()
    {
        getSlidingMenu().showMenu(true);
    }

    public void closeSlideMenu()
    {
        getSlidingMenu().showContent();
    }

    /**
     * Builds the push-notification dialog; touching outside does not close it, so one of its two
     * buttons must be pressed.
     */
    private void showAlertDialog(Context context, String title, String content, final String noticeId, final String ssmId, final String schoolId, final String postNoticeType)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_notification_dialog);
        dialog.setCanceledOnTouchOutside(false);

        CustomTextView txtTitle = (CustomTextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        CustomTextView txtContent = (CustomTextView) dialog.findViewById(R.id.txt_message);
        txtContent.setText(content);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // OK navigates only for ordinary notifications (ssmid neither "-7" nor "0") and
                // only while Notification.isNotificationActive is set; otherwise it just
                // dismisses.
                if (!"-7".equalsIgnoreCase(ssmId) && !"0".equalsIgnoreCase(ssmId) && Notification.isNotificationActive)
                {
                    MenuListItems.curMenuSelection = 5;
                    Notification notification = new Notification();
                    notification.notificationId = noticeId;
                    notification.notificationSsmid = ssmId;
                    notification.type = postNoticeType;
                    notification.schoolId = schoolId;
                    switchContent(notification, null);
                }
                dialog.dismiss();
            }
        });

        Button btnGo = (Button) dialog.findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The go button always navigates, using the same ssmid mapping as onCreate; for
                // ordinary notifications it also raises isShowNotificationFromPopup before opening
                // the notification, and without an ssmid it opens just the list.
                if ("-7".equalsIgnoreCase(ssmId))
                {
                    MenuListItems.curMenuSelection = 8;
                    switchContent(new NeaForecast(), null);
                }
                else if ("0".equalsIgnoreCase(ssmId))
                {
                    MenuListItems.curMenuSelection = 0;
                    switchContent(new Attendance(), null);
                }
                else
                {
                    Notification.isShowNotificationFromPopup = ssmId != null;
                    MenuListItems.curMenuSelection = 5;
                    Notification notification = new Notification();
                    notification.notificationId = noticeId;
                    notification.notificationSsmid = ssmId;
                    notification.type = postNoticeType;
                    notification.schoolId = schoolId;
                    switchContent(notification, null);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the notification fields from the broadcast extras and shows the dialog; it receives
     * only while registered between onResume and onPause.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String ssmId = intent.getStringExtra("ssmid");
            String noticeId = intent.getExtras().getString("notification_id");
            String postNoticeType = intent.getExtras().getString("type");
            String schoolId = intent.getExtras().getString("school_id");
            String message = intent.getStringExtra("message");
            showAlertDialog(context, "Alert Message", message, noticeId, ssmId, schoolId, postNoticeType);
        }
    };

    @Override
    protected void onPause() {
        // Unregistering on pause keeps the dialog from being shown while the activity is in the
        // background; it pairs with the registration in onResume.
        unregisterReceiver(notificationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerReceiver(notificationReceiver,
                new IntentFilter("com.brasazo.snac.PUSH_NOTIFICATION"));
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // unregister the Internet connection
        ConnectionUtils.unregisterCheckStateInternetConnection(this);

        // Stops the connectivity watcher started in onCreate.
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

}

package com.brasazo.snac.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.FeedbackModel;
import com.brasazo.snac.model.NotificationDetailModel;
import com.brasazo.snac.model.ResponseFeedbackModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.permissions.PopupNotificationPermissionListener;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The caller reads two results. RESULT_FIRST_USER comes from the close icon, from
 * mHandlerRequestFail and from a successful risg_leave_ao submit. RESULT_CANCELED comes from the
 * Go button and carries the ssmid, notification_id, type and school_id of the pushed notification.
 */
public class PopupNotification extends Activity {

	/**
	 * Holds this activity itself and is set in onCreate. Dialogs, resources and the signature
	 * cache file are all reached through it, so nothing that uses it may run before onCreate.
	 */
	private Context mContext;
    /**
     * Both lists are created anew by the submit button's listener, then filled by
     * getSubmitResponseInfo. For SINGLE and MULTIPLE each checked option adds one entry to each
     * list, so index k in both lists refers to the same option. For TEXT only lstAnswers grows,
     * and submit relies on the empty id list to tell TEXT apart from a choice.
     */
    private List<String> lstAnswers;
    private List<String> lstFeedbackIds;
    /**
     * Both ids come from the launching intent and go into every request body. They are also joined
     * into fileName, the key of the cached signature image.
     */
    private String notificationId;
    private String notificationSsmid;

    private WebView wvNotification;

    /**
     * Stays null until the first detail reply that carries no error code. getSubmitResponseInfo,
     * resetSignature, submit and showPermissionGranted all dereference it without a check;
     * onResume checks it first.
     */
    private NotificationDetailModel detailModel;
    /**
     * Request code for the app-settings screen opened from the permission dialog. When that screen
     * returns, onActivityResult fetches the detail again, which runs the storage permission check
     * once more.
     */
    public final static int REQ_CODE_REQUEST_SETTING = 21;

    /**
     * Pixel height of every free-text answer box, converted from HEIGHT_TEXTBOX in onCreate. It is
     * zero until then, so the row builders must not run earlier.
     */
    private  int heightTextBox = 0;
    /**
     * Width in dp of the quota panel on the right of a quota row. The answer row beside it uses
     * the same value as its right margin, so the choice text stops where the panel starts instead
     * of running under it.
     */
    private static final int QUOTA_VALUE_WIDTH = 70;
    /**
     * Pixel size of each radio and checkbox, converted from RADIO_SIZE in onCreate; the builders
     * use it for both width and height.
     */
    private  int radioSize = 0;

    /**
     * Toggled by the enlarge icon and passed to setEnlargeText; true means the large font
     * dimension and a 120 percent WebView text zoom.
     */
    private boolean isEnlarge = false;

    /**
     * Fullscreen state for web video: mContentView is the normal root that gets hidden, and
     * mCustomViewContainer is non-null only while a custom view fills the screen. onBackPressed
     * tests that container to decide whether Back leaves fullscreen or closes the screen.
     */
    private LinearLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private int paddingLinearLayout = 0;
    private int paddingTextbox = 0;

    /**
     * Filled by notificationReceiver from the latest push and read by the Go button in
     * showAlertDialog. A newer push overwrites them even while an older dialog is still open.
     */
    private String dataNotificationId;
    private String dataNotificationSsmId;
    private String dataType;
    private String dataSchoolId;
    /**
     * Sent only by the two RISG detail requests, the RISG single-choice submit and the mail
     * request.
     */
    private String schoolId;
    /**
     * Divider under the detail block; showDetailInfo makes it visible together with the content.
     */
    private View lineDetail;
    private static final int RADIO_SIZE = 20;
    private static final int HEIGHT_TEXTBOX = 150;
    /**
     * Decides which detail endpoint, which follow-up request, which answer rows and which submit
     * endpoint are used. It is compared case-insensitively, and onCreate resets it to "normal"
     * when the extra is missing.
     */
    private String type = "normal";

    /**
     * Shows one of three images: the placeholder drawable, a bitmap decoded from the signature
     * cache file, or the server signature loaded by setImage. Submit reads its drawable back as a
     * BitmapDrawable to encode the signature.
     */
    private FetchableImageView ivCaptureSignature;

    /**
     * Root of the whole detail. It becomes visible only in showDetailInfo, and setEnlargeText
     * walks it, including the answer rows built in code.
     */
    private LinearLayout lnPopupNotification;

    /**
     * Built by createPermissionListeners right before Dexter.checkPermission in showDetailInfo. It
     * wraps a PopupNotificationPermissionListener that reports back through showPermissionGranted,
     * showPermissionDenied and showPermissionRationale.
     */
    private PermissionListener storePermissionListener;

    /**
     * Created in showDetailInfo. onBackPressed calls it only when mCustomViewContainer is
     * non-null, and that happens only after this client has shown a custom view.
     */
    private MyWebChromeClient mWebChromeClient = null;

    private TextView tvSchoolName;
    private TextView tvStudentName;
    private TextView tvTitleName;
    private TextView tvPostedOn;
    private TextView tvEventDateTime;
    private TextView tvResponseBy;
    private TextView tvNotificationExpired;
    private TextView tvTextSignature;

    /**
     * lnResponseFeedback is the container for the answer rows. showDetailInfo clears and refills
     * it, getSubmitResponseInfo reads answers from it and radioDeselect walks it to keep radios
     * exclusive.
     */
    private LinearLayout lnViewAttachment;
    private LinearLayout lnResponseFeedback;
    private LinearLayout lnBottomFeedbackAction;
    private LinearLayout ln_response_by_title;

    /**
     * Key of the cached signature image, made from notificationId and notificationSsmid; for
     * example ids 12 and 34 give "12_34". CaptureSignature receives it as the FileName extra.
     * onResume decodes that file, and resetSignature and onDestroy delete it.
     */
    private String fileName;

    /**
     * isCapturingSignature is set when CaptureSignature opens and cleared in onResume. isViewPdf
     * does the same for the attachment viewer, so that onResume fetches the detail again.
     */
    private boolean isCapturingSignature = false;
    private boolean isViewPdf = false;
    /**
     * isChangeFeedback is set by resetSignature once an answer has changed. After that, onResume
     * no longer restores the server signature when no new one was drawn.
     */
    private boolean isChangeFeedback = false;
    /**
     * isSign tells submit whether to send the image as a signature. isResetSign starts true and
     * turns false once onResume shows a signature. A signature shown that way survives later
     * answer edits, whereas the server signature loaded by showDetailInfo is dropped by the first
     * edit.
     */
    private boolean isSign = false;
    private boolean isResetSign = true;

    /**
     * Puts web content that asks for fullscreen, such as HTML5 video, in place of the whole
     * activity layout, and puts the normal layout back when the content leaves fullscreen or the
     * user presses Back.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * One match-parent params object, used for both the container and the web view it holds.
         */
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // Only one custom view at a time: a second request is refused at once by reporting it
            // hidden, and the current view stays.
            if ( mCustomView != null )
            {
                callback.onCustomViewHidden();
                return;
            }

            // Keeps the normal root so onHideCustomView can restore it after hiding it here.
            mContentView = (LinearLayout) findViewById(R.id.parent);
            mContentView.setVisibility (View.GONE);

            mCustomViewContainer = new FrameLayout(PopupNotification.this);
            mCustomViewContainer.setLayoutParams(LayoutParameters);
            mCustomViewContainer.setBackgroundResource(android.R.color.black);
            view.setLayoutParams(LayoutParameters);
            mCustomViewContainer.addView(view);
            // Storing the view and callback marks fullscreen as active; onHideCustomView does
            // nothing while mCustomView is null.
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility (View.VISIBLE);
            // Replaces the entire content view rather than overlaying it, which is why the hide
            // path has to call setContentView again with mContentView.
            setContentView (mCustomViewContainer);
        }

        @Override
        public void onHideCustomView()
        {
            // A hide with no matching show is ignored, so a repeated Back press cannot dereference
            // the cleared fields.
            if ( mCustomView == null )
                return;

            mCustomView.setVisibility (View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility (View.GONE);
            // Tells the WebView the custom view is gone, so the page can return to its inline
            // state.
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility (View.VISIBLE);
            setContentView (mContentView);

            // Clearing the container marks that fullscreen has ended, so the next Back press goes
            // to the normal path.
            mCustomViewContainer = null;
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_notification);
		CommonUtils.setupUI(PopupNotification.this, findViewById(R.id.parent));
		mContext = PopupNotification.this;

        // The connectivity receiver registered here is unregistered in onDestroy; the request
        // methods read the ConnectionUtils.isConnectInternet flag it keeps.
        ConnectionUtils.checkConnectInternet(PopupNotification.this);
        ConnectionUtils.registerCheckStateInternetConnection(PopupNotification.this);

        notificationId = getIntent().getExtras().getString("notification_id");

        notificationSsmid = getIntent().getExtras().getString("ssmid");

        schoolId =  getIntent().getExtras().getString("school_id");

        // The type extra decides every later branch, and a missing one is treated as "normal".
        type = getIntent().getExtras().getString("type");

        if (type == null) {
            type = "normal";
        }

        // The dp values are converted once and stored in fields, and the row builders read those
        // fields each time they run.
        paddingLinearLayout = CommonUtils.dpToPx(PopupNotification.this, 10);

        paddingTextbox = CommonUtils.dpToPx(PopupNotification.this, 5);

        heightTextBox = CommonUtils.dpToPx(PopupNotification.this, HEIGHT_TEXTBOX);

        radioSize = CommonUtils.dpToPx(PopupNotification.this, RADIO_SIZE);

        // fileName must be set before the signature icon can launch CaptureSignature, and before
        // onDestroy deletes the cache file.
        fileName = notificationId + "_" + notificationSsmid;

		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        tvSchoolName = (TextView) findViewById(R.id.school_name);
        tvStudentName = (TextView) findViewById(R.id.student_name);
        tvTitleName = (TextView) findViewById(R.id.title_name);
        tvPostedOn = (TextView) findViewById(R.id.posted_on);
        tvEventDateTime = (TextView) findViewById(R.id.event_date_time);
        tvResponseBy = (TextView) findViewById(R.id.response_by);
        tvNotificationExpired = (TextView) findViewById(R.id.notification_expired);
        tvTextSignature = (TextView) findViewById(R.id.text_signature);

        ln_response_by_title = (LinearLayout) findViewById(R.id.ln_response_by_title);

        // The title labels are final locals because the enlarge listener below captures them, and
        // they are sized together with the value labels.
        final TextView tvTitleNameTitle = (TextView) findViewById(R.id.title_name_title);
        final TextView tvPostedOnTitle = (TextView) findViewById(R.id.posted_on_title);
        final TextView tvEventDateTimeTitle = (TextView) findViewById(R.id.event_date_time_title);
        final TextView tvResponseByTitle = (TextView) findViewById(R.id.response_by_title);
        final TextView tvNotificationExpiredTitle = (TextView) findViewById(R.id.notification_expired_title);
        final TextView tvAttachmentTitle = (TextView) findViewById(R.id.attachment_title);

        lnViewAttachment = (LinearLayout) findViewById(R.id.view_attachment);

        lnViewAttachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the flag before starting the viewer makes onResume fetch the detail
                // again on return, which rebuilds the answer rows from the server's saved
                // response.
                isViewPdf = true;

                Intent intent = new Intent(mContext, ViewAttachment.class);
                // detailModel is read at click time, so this needs a detail reply to have arrived
                // first.
                intent.putExtra("WebSite", detailModel.getNotificationAttachment());
                startActivity(intent);
            }
        });

		lnResponseFeedback = (LinearLayout) findViewById(R.id.response_feedback);

        wvNotification = (WebView) findViewById(R.id.webview_notification_description);

		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
                // Same result code as mHandlerRequestFail, so the caller cannot tell a manual
                // close from a failed load.
                setResult(RESULT_FIRST_USER, intent);
				finish();
			}
		});

		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                // The lists are new on each tap, so answers from an earlier attempt do not pile
                // up. They must be filled before the request method runs, because it reads them.
                lstAnswers = new ArrayList<String>();
                lstFeedbackIds = new ArrayList<String>();

                getSubmitResponseInfo(lnResponseFeedback);

				requestNotificationDetailSubmitResponse();
			}
		});

        lnPopupNotification = (LinearLayout) findViewById(R.id.ln_popup_notification);

        lineDetail = findViewById(R.id.line_detail);

        ImageView ivEnlargeText = (ImageView) findViewById(R.id.iv_enlarge_text);
        ivEnlargeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                isEnlarge = !isEnlarge;

                // Resizes every TextView under the root, including the radios, checkboxes and edit
                // boxes built in code, since those are TextViews too.
                setEnlargeText(lnPopupNotification, isEnlarge);

                if (isEnlarge) {

                    // The description is HTML in the WebView, so it scales through text zoom
                    // rather than setTextSize.
                    wvNotification.getSettings().setTextZoom(120);

                    // The dimension is read in pixels and converted back to dp so it can be
                    // applied with the DIP unit, which keeps it the same size across screen
                    // densities.
                    tvSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvStudentName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvTitleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvPostedOn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvEventDateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvResponseBy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvNotificationExpired.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));

                    tvTitleNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvPostedOnTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvEventDateTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvResponseByTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvNotificationExpiredTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));
                    tvAttachmentTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));

                } else {

                    wvNotification.getSettings().setTextZoom(100);

                    tvSchoolName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvStudentName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvTitleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvPostedOn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvEventDateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvResponseBy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvNotificationExpired.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));

                    tvTitleNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvPostedOnTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvEventDateTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvResponseByTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvNotificationExpiredTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                    tvAttachmentTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));
                }
            }
        });

        ImageView ivMail = (ImageView) findViewById(R.id.iv_mail);

        ivMail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only sends the request; mHandlerSendingMailRequest shows whatever message the
                // server returns.
                requestSendingMailNotification();

            }
        });

        ivCaptureSignature = (FetchableImageView) findViewById(R.id.iv_signature);
        ivCaptureSignature.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag makes onResume check the cache file named by fileName when
                // CaptureSignature closes.
                isCapturingSignature = true;

                Intent intent = new Intent(mContext, CaptureSignature.class);
                intent.putExtra("FileName", fileName);
                startActivity(intent);
            }
        });

        lnBottomFeedbackAction = (LinearLayout) findViewById(R.id.bottom_feedback_action);

        // The first fetch. Until its reply reaches showDetailInfo, the content stays hidden and
        // detailModel stays null.
        requestNotificationDetailInfo();
	}

    /**
     * Maps type to one of nine detail endpoints, and every one of them replies to
     * mHandlerNotificationDetailRequest. risg_leave and risg_leave_ao share an endpoint. An
     * unknown type sends nothing, so the content never becomes visible. It is called from
     * onCreate, after the attachment viewer and after the settings screen.
     */
    private void requestNotificationDetailInfo() {
        if (type.equalsIgnoreCase("normal")) { // show notification detail
            requestNotificationDetail();
        } else if (type.equalsIgnoreCase("attendance")) { // show attendance detail
            requestNotificationDetailAttendance();
        } else if (type.equalsIgnoreCase("seek_for_approve")) { // show seek for approve detail
            requestNotificationDetailApproval();
        } else if (type.equalsIgnoreCase("remind_attendance")) { // show remind attendance detail
            requestNotificationDetailRemindAttendance();
        } else if (type.equalsIgnoreCase("summary_attendance")) { // show summary attendance detail
            requestNotificationDetailSummaryAttendance();
        } else if (type.equalsIgnoreCase("risg_leave") || type.equalsIgnoreCase("risg_leave_ao")) { // show risg leave detail
            requestNotificationDetailRISG();
        } else if (type.equalsIgnoreCase("risg_leave_summary")) { // show risg summary attendance detail
            requestNotificationDetailRISGAttendanceSummary();
        } else if (type.equalsIgnoreCase("summary_staff")) { // show summary staff detail
            requestNotificationDetailSummaryStaff();
        } else if (type.equalsIgnoreCase("remind_schedule")) {
            requestNotificationScheduleDetail();
        }
    }

    @Override
    protected void onPause() {

        // Paired with the registerReceiver in onResume, so push alerts appear only while this
        // screen is in the foreground.
        unregisterReceiver(notificationReceiver);

        super.onPause();

        // An empty load stops any media or script in the description while paused. onResume
        // reloads the description.
        wvNotification.loadUrl("");
    }

    /**
     * Two-button alert for a push that can be opened. OK only dismisses it, while Go ends this
     * screen and returns the pushed notification's ids. A touch outside the dialog does not cancel
     * it.
     */
    private void showAlertDialog(Context context, String title, String message) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_notification_dialog);
        dialog.setCanceledOnTouchOutside(false);

        CustomTextView txtTitle = (CustomTextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        CustomTextView txtMessage = (CustomTextView) dialog.findViewById(R.id.txt_message);
        txtMessage.setText(message);

        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnGo = (Button) dialog.findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Notification opens the new notification when this result comes back.
                Intent i = new Intent();
                // Reads the fields at click time, so a push that arrives after this dialog opened
                // decides where Go leads.
                i.putExtra("ssmid", dataNotificationSsmId);
                i.putExtra("notification_id", dataNotificationId);
                i.putExtra("type", dataType);
                i.putExtra("school_id", dataSchoolId);
                // RESULT_CANCELED here carries data, unlike the close paths, which use
                // RESULT_FIRST_USER.
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {

        // The action string must match the one the push sender broadcasts; onPause removes this
        // registration.
        registerReceiver(notificationReceiver, new IntentFilter("com.brasazo.snac.PUSH_NOTIFICATION"));

        // Returning from CaptureSignature. A cached bitmap means the user signed just now.
        // Otherwise, while no answer has changed, the server signature is shown again and counts
        // as signed; else the view falls back to the placeholder.
        if (isCapturingSignature && detailModel != null) {
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and that null is what the branches below test.
            Bitmap myBitmap = BitmapFactory.decodeFile(CommonUtils.getFileCacheImage(mContext, fileName).getAbsolutePath());

            if (!isChangeFeedback) {
                if (myBitmap != null) {
                    // Clearing isResetSign keeps a freshly drawn signature when answers are
                    // changed later.
                    isSign = true;
                    isResetSign = false;
                    ivCaptureSignature.setImageBitmap(myBitmap);
                } else if (!detailModel.getSignature().equalsIgnoreCase("")) {
                    isSign = true;
                    isResetSign = false;
                    ivCaptureSignature.setImage(detailModel.getSignature());
                } else {
                    isSign = false;

                    ivCaptureSignature.setImageDrawable(mContext.getResources().getDrawable(R.drawable.signature));
                }
            } else {
                if (myBitmap != null) {
                    isSign = true;
                    isResetSign = false;
                    ivCaptureSignature.setImageBitmap(myBitmap);
                } else {
                    isSign = false;
                    ivCaptureSignature.setImageDrawable(mContext.getResources().getDrawable(R.drawable.signature));
                }
            }

            // Cleared so that the next resume, for any other reason, is not treated as a return
            // from capture.
            isCapturingSignature = false;

            wvNotification.loadDataWithBaseURL(null, CommonUtils.decodeHTMLEntities(detailModel.getNotificationDescription()), "text/html",
                    "utf-8", null);
        } else if (isViewPdf) {

            // The whole detail is fetched again instead of just reloading the description, so the
            // answer rows go back to what the server has saved.
            isViewPdf = false;

            requestNotificationDetailInfo();
        } else if (detailModel != null) {
            // Any other return: onPause cleared the WebView, so the description is loaded again.
            wvNotification.loadDataWithBaseURL(null, CommonUtils.decodeHTMLEntities(detailModel.getNotificationDescription()), "text/html",
                    "utf-8", null);
        }

        // Clears Notification's static flag on every resume of this screen.
        Notification.isNotificationActive = false;

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request code is handled; other results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_REQUEST_SETTING:
                // Fetching again re-runs showDetailInfo, and with it the storage permission check
                // the user may have just granted.
                requestNotificationDetailInfo();
                break;
            default:
                break;
        }
    }

	@Override
	protected void onDestroy() {

        // Deleting the cache here means a signature that was drawn but never submitted does not
        // carry over to the next time this notification opens.
        CommonUtils.deleteFileCacheImage(mContext, fileName);

        ConnectionUtils.unregisterCheckStateInternetConnection(PopupNotification.this);

        super.onDestroy();
    }

    /**
     * Active only between onResume and onPause. Each push stores its ids in the data fields first,
     * so the Go button can read them later.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");

            dataNotificationId = intent.getStringExtra("notification_id");

            dataNotificationSsmId = intent.getStringExtra("ssmid");

            dataType = intent.getStringExtra("type");

            dataSchoolId = intent.getStringExtra("school_id");

            // An ssmid of "0" or "-7" (NEA forecast), or none, only shows a plain alert with no "Go"
            // action. Any other value can be opened from the dialog.
            if (dataNotificationSsmId == null || dataNotificationSsmId.equalsIgnoreCase("0") || dataNotificationSsmId.equalsIgnoreCase("-7")) {
                // The shared alert helper gets no handler here, so dismissing it leaves this
                // screen as it is.
                CommonUtils.showAlertDialog(context, "Alert Message", message,
                        null);
            } else {
                // Uses this class's own dialog, whose Go button returns the stored ids to the
                // caller.
                showAlertDialog(context, "Alert Message", message);
            }
        }
    };

    /**
     * Recursively collects the checked answers from the feedback views. It handles SINGLE,
     * MULTIPLE and TEXT. Choice controls carry either the option index as a String
     * tag, or a CustomEditText whose own tag is that index. The answer is then the typed text, or
     * the option's description.
     */
    private void getSubmitResponseInfo(ViewGroup viewGroup) {

        // Appends to the lists created by the submit listener, so they must not be null, and it
        // re-reads the answer type at every level of recursion. Edit boxes inside choice rows are
        // never read directly; they are reached through the Tag of their radio or checkbox. For
        // example, a checked radio whose tag is an edit box with tag "2" and text "late" adds
        // "late" and the id of option 2. A radio tagged "2" adds option 2's description and id
        // instead.
        String feedbackAnswerType = detailModel.getFeedbackAnswerType();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);

            if (feedbackAnswerType.equalsIgnoreCase("SINGLE")) {

                // get info when add response feedback view (ViewType is RadioButton)
                if (v instanceof ViewGroup) {
                    // Recursion matters because each control sits two or three layouts deep inside
                    // its row wrapper.
                    getSubmitResponseInfo((ViewGroup) v);
                } else if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {

                    // The class test is exact, so only a CustomEditText tag counts as a text-reply
                    // box; a plain String tag takes the else branch.
                    if (v.getTag() != null && v.getTag().getClass().equals(CustomEditText.class)) {
                        CustomEditText edtChoiceAnswer = (CustomEditText) v.getTag();
                        lstAnswers.add(edtChoiceAnswer.getText().toString());

                        // The edit box's tag is the option's position in getLstFeedbacks as a
                        // decimal string, set by the row builders from showDetailInfo's loop
                        // index.
                        FeedbackModel feedbackModel = detailModel.getLstFeedbacks().get(Integer.parseInt((String) edtChoiceAnswer.getTag()));

                        lstFeedbackIds.add(feedbackModel.getId());
                    } else {

                        // A choice without a text box has the option position as its String tag;
                        // parseInt turns "0" back into the first option.
                        String tag = (String) v.getTag();

                        FeedbackModel feedbackModel = detailModel.getLstFeedbacks().get(Integer.parseInt(tag));

                        lstAnswers.add(feedbackModel.getDescription());

                        lstFeedbackIds.add(feedbackModel.getId());
                    }
                }

            } else if (feedbackAnswerType.equalsIgnoreCase("MULTIPLE")) {

                // get info when add response feedback view (ViewType is CheckBox)
                if (v instanceof ViewGroup) {
                    // MULTIPLE collects every checked box in tree order, which is the order of
                    // getLstFeedbacks.
                    getSubmitResponseInfo((ViewGroup) v);
                } else if (v instanceof CheckBox && ((CheckBox) v).isChecked()) {

                    if (v.getTag() != null && v.getTag().getClass().equals(CustomEditText.class)) {
                        CustomEditText edtChoiceAnswer = (CustomEditText) v.getTag();
                        lstAnswers.add(edtChoiceAnswer.getText().toString());

                        FeedbackModel feedbackModel = detailModel.getLstFeedbacks().get(Integer.parseInt((String) edtChoiceAnswer.getTag()));

                        lstFeedbackIds.add(feedbackModel.getId());
                    } else {
                        String tag = (String) v.getTag();

                        FeedbackModel feedbackModel = detailModel.getLstFeedbacks().get(Integer.parseInt(tag));

                        lstAnswers.add(feedbackModel.getDescription());

                        lstFeedbackIds.add(feedbackModel.getId());
                    }
                }
            } else {

                // get info when add response feedback view (ViewType is EditText)
                if (v instanceof ViewGroup) {
                    // For TEXT any CustomEditText in the tree is collected; showDetailInfo builds
                    // only one, so submit can read entry 0.
                    getSubmitResponseInfo((ViewGroup) v);
                } else if (v instanceof CustomEditText) {

                    lstAnswers.add(((CustomEditText) v).getText().toString());
                }
            }
        }
    }

    /**
     * Called by every answer control whenever the answer changes. It works only when a signature
     * is required and no signature has been confirmed in onResume. Deleting the cache file and
     * setting isChangeFeedback stop onResume from bringing back either the old drawing or the
     * server signature, so the user has to sign again for the new answer.
     */
    private void resetSignature() {
        if (detailModel.getIsSignature().equalsIgnoreCase("1") && isResetSign) {
            isSign = false;

            ivCaptureSignature.setImageDrawable(mContext.getResources().getDrawable(R.drawable.signature));
            CommonUtils.deleteFileCacheImage(mContext, fileName);
            isChangeFeedback = true;
        }
    }

    /**
     * Depth-first walk that sets every TextView to the large or normal font dimension, converted
     * from pixels to dp. Views added after a toggle keep the size they were built with.
     */
    private void setEnlargeText(ViewGroup viewGroup, boolean isEnlarge) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);

                if (v instanceof ViewGroup) {
                    setEnlargeText((ViewGroup) v, isEnlarge);
                } else if (v instanceof TextView) {

                    if (isEnlarge) {
                        ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));

                    } else {
                        ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));

                    }
                } else if (v instanceof EditText) {
                    if (isEnlarge) {
                        ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_large_with_24px)));

                    } else {
                        ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_24px)));

                    }
                }
            }
    }

    /**
     * Plain radio row with no text box. The radio's tag is the option index as a String, which
     * getSubmitResponseInfo parses back. The radios sit in separate layouts with no RadioGroup, so
     * both the radio and the row call radioDeselect to keep a single choice.
     */
    private View radioChoiceAnswer(String content, String index, boolean isChecked) {
        LinearLayout lnItem = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItem.setLayoutParams(layoutParams);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black));
        lnItem.setGravity(Gravity.CENTER_VERTICAL);

        final RadioButton btnChoiceAnswer = new RadioButton(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setBackgroundResource(R.drawable.custom_radio);

        // The radio's own button drawable is made transparent, and its background drawable
        // supplies the look.
        btnChoiceAnswer.setButtonDrawable(R.color.transparent);
        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                radioDeselect(lnResponseFeedback, (RadioButton) v);

                resetSignature();
            }
        });
        btnChoiceAnswer.setTag(index);

        // setChecked runs before the listeners are attached and does not fire click listeners
        // anyway, so restoring a saved answer does not clear the signature.
        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContent.setLayoutParams(txtContentParams);
        txtContent.setText(content);
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap checks the radio itself, since a click on the row is not passed on to
                // the radio.
                btnChoiceAnswer.setChecked(true);

                radioDeselect(lnResponseFeedback, btnChoiceAnswer);

                resetSignature();
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        return lnItem;
    }

    /**
     * Unchecks every RadioButton in the tree except clView, compared by reference, and hides the
     * text box attached to each one it unchecks. Checkboxes are left alone, so mixed trees keep
     * their check states.
     */
    private void radioDeselect(ViewGroup viewGroup, View clView) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                radioDeselect((ViewGroup) v, clView);
            } else if (v instanceof RadioButton) {
                if (v != clView) {
                    ((RadioButton) v).setChecked(false);

                    if (v.getTag() != null && v.getTag().getClass().equals(CustomEditText.class)) {
                        CustomEditText edt = (CustomEditText) v.getTag();
                        edt.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Plain checkbox row with the option index as a String tag. Tapping the row flips the box, and
     * either tap clears the signature through resetSignature.
     */
    private View checkChoiceAnswer(String content, String index, boolean isChecked) {
        LinearLayout lnItem = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItem.setLayoutParams(layoutParams);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black));
        lnItem.setGravity(Gravity.CENTER_VERTICAL);

        final CheckBox btnChoiceAnswer = new CheckBox(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        radioSizeParams.gravity = Gravity.CENTER_VERTICAL;
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setButtonDrawable(R.drawable.custom_checkbox);

        btnChoiceAnswer.setTag(index);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContentParams.gravity = Gravity.CENTER_VERTICAL;
        txtContent.setLayoutParams(txtContentParams);
        txtContent.setText(content);
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));

        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSignature();
            }
        });

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChoiceAnswer.setChecked(!btnChoiceAnswer.isChecked());

                resetSignature();
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        return lnItem;
    }

    /**
     * Radio row with a free-text box below it that is shown only while the radio is checked. The
     * box starts filled with the saved reply and carries the option index as its tag, while the
     * radio's tag is the box itself. getSubmitResponseInfo uses both tags to fetch the text and
     * the option id.
     */
    private View radioResponseFeedbackChoiceAnswer(String content, String index, String answer, boolean isChecked) {

        LinearLayout lnItemWrapper = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItemWrapper.setLayoutParams(layoutParams);
        lnItemWrapper.setOrientation(LinearLayout.VERTICAL);
        lnItemWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        LinearLayout lnItem = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsItem.gravity = Gravity.CENTER_VERTICAL;
        lnItem.setLayoutParams(layoutParamsItem);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black));
        lnItem.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);
        lnItem.setGravity(Gravity.CENTER_VERTICAL);

        final RadioButton btnChoiceAnswer = new RadioButton(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setBackgroundResource(R.drawable.custom_radio);

        btnChoiceAnswer.setButtonDrawable(R.color.transparent);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContent.setLayoutParams(txtContentParams);
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));
        txtContent.setText(content);

        final CustomEditText edtResponseFeedback = new CustomEditText(this);
        LinearLayout.LayoutParams edtResponseFeedbackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightTextBox);
        edtResponseFeedback.setBackgroundColor(getResources().getColor(R.color.grey));
        edtResponseFeedback.setLayoutParams(edtResponseFeedbackParams);
        edtResponseFeedback.setGravity(Gravity.TOP | Gravity.LEFT);
        edtResponseFeedback.setHint(getResources().getString(R.string.type_your_feedback_comments));
        edtResponseFeedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        edtResponseFeedback.setHintTextColor(getResources().getColor(R.color.white));
        edtResponseFeedback.setTextColor(getResources().getColor(R.color.white));
        edtResponseFeedbackParams.setMargins(paddingTextbox, paddingTextbox, paddingTextbox, paddingTextbox);

        edtResponseFeedback.setText(answer);

        if (isChecked) {
            edtResponseFeedback.setVisibility(View.VISIBLE);
        } else {
            edtResponseFeedback.setVisibility(View.GONE);
        }

        edtResponseFeedback.setTag(index);

        // Clears the hint while the box has focus and puts it back on blur, so the hint never
        // shows behind typed text.
        edtResponseFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setHint("");
                } else {
                    ((EditText)v).setHint(v.getResources().getString(R.string.type_your_feedback_comments));
                }
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        lnItemWrapper.addView(lnItem);
        lnItemWrapper.addView(edtResponseFeedback);

        // Set after the box is fully built. This replaces the radio's tag with the box, and both
        // getSubmitResponseInfo and radioDeselect expect exactly that.
        btnChoiceAnswer.setTag(edtResponseFeedback);

        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                RadioButton rd = (RadioButton) v;
                // By the time onClick runs, the platform has already toggled the radio, so the
                // state read here is the new one.
                if (rd.isChecked()) {
                    ((CustomEditText)rd.getTag()).setVisibility(View.VISIBLE);
                } else {
                    ((CustomEditText)rd.getTag()).setVisibility(View.GONE);
                }

                radioDeselect(lnResponseFeedback, v);

                resetSignature();
            }
        });

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap checks the radio and shows the box directly, because setChecked does
                // not run the radio's own click listener.
                btnChoiceAnswer.setChecked(true);

                edtResponseFeedback.setVisibility(View.VISIBLE);

                radioDeselect(lnResponseFeedback, btnChoiceAnswer);

                resetSignature();
            }
        });

        return lnItemWrapper;
    }

    /**
     * Checkbox row with a 5 dp black strip, then a free-text box shown only while the box is
     * checked. The tags are wired as in the radio version: box tag equals index, checkbox tag
     * equals box.
     */
    private View checkResponseFeedbackChoiceAnswer(String content, String index, String answer, boolean isChecked) {
        LinearLayout lnItemWrapper = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItemWrapper.setLayoutParams(layoutParams);
        lnItemWrapper.setOrientation(LinearLayout.VERTICAL);
        lnItemWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        LinearLayout lnItem = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lnItem.setLayoutParams(layoutParamsItem);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);
        lnItem.setGravity(Gravity.CENTER_VERTICAL);

        final CheckBox btnChoiceAnswer = new CheckBox(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.gravity = Gravity.CENTER_VERTICAL;
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setButtonDrawable(R.drawable.custom_checkbox);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContentParams.gravity = Gravity.CENTER_VERTICAL;
        txtContent.setLayoutParams(txtContentParams);
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));
        txtContent.setText(content);

        View v = new View(this);
        LinearLayout.LayoutParams layoutParamsV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(PopupNotification.this, 5));

        v.setLayoutParams(layoutParamsV);

        v.setBackgroundColor(getResources().getColor(R.color.black));

        final CustomEditText edtResponseFeedback = new CustomEditText(this);
        LinearLayout.LayoutParams edtResponseFeedbackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightTextBox);
        edtResponseFeedback.setBackgroundColor(getResources().getColor(R.color.grey));
        edtResponseFeedback.setLayoutParams(edtResponseFeedbackParams);
        edtResponseFeedback.setGravity(Gravity.TOP | Gravity.LEFT);
        edtResponseFeedback.setHint(getResources().getString(R.string.type_your_feedback_comments));
        edtResponseFeedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        edtResponseFeedback.setHintTextColor(getResources().getColor(R.color.white));
        edtResponseFeedback.setTextColor(getResources().getColor(R.color.white));
        edtResponseFeedbackParams.setMargins(paddingTextbox, paddingTextbox, paddingTextbox, paddingTextbox);

        edtResponseFeedback.setText(answer);

        if (isChecked) {
            edtResponseFeedback.setVisibility(View.VISIBLE);
        } else {
            edtResponseFeedback.setVisibility(View.GONE);
        }

        edtResponseFeedback.setTag(index);

        edtResponseFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setHint("");
                } else {
                    ((EditText)v).setHint(v.getResources().getString(R.string.type_your_feedback_comments));
                }
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        lnItemWrapper.addView(lnItem);
        lnItemWrapper.addView(v);
        lnItemWrapper.addView(edtResponseFeedback);

        btnChoiceAnswer.setTag(edtResponseFeedback);

        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox box = (CheckBox) v;
                if (box.isChecked()) {
                    ((CustomEditText)box.getTag()).setVisibility(View.VISIBLE);
                } else {
                    ((CustomEditText)box.getTag()).setVisibility(View.GONE);
                }

                resetSignature();
            }
        });

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips the checkbox and then syncs the text box to the new state, since
                // flipping it in code does not call the checkbox listener.
                btnChoiceAnswer.setChecked(!btnChoiceAnswer.isChecked());

                if (btnChoiceAnswer.isChecked()) {
                    edtResponseFeedback.setVisibility(View.VISIBLE);
                } else {
                    edtResponseFeedback.setVisibility(View.GONE);
                }

                resetSignature();
            }
        });

        return lnItemWrapper;
    }

    /**
     * A FrameLayout stacks the quota panel, pinned to the right, under the answer row, whose right
     * margin equals the panel width. The panel shows a 5 dp black bar, then "Quota:" above the
     * value. The checkbox and text box behave as in checkResponseFeedbackChoiceAnswer.
     */
    private View checkResponseFeedbackChoiceAnswerWithValue(String content, String value, String index, String answer, boolean isChecked) {

        LinearLayout lnItemWrapper = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItemWrapper.setLayoutParams(layoutParams);
        lnItemWrapper.setOrientation(LinearLayout.VERTICAL);
        lnItemWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        FrameLayout flItem = new FrameLayout(this);

        LinearLayout.LayoutParams flItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flItem.setLayoutParams(flItemParams);
        flItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        // Add Quota to the right
        LinearLayout rightQuota = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsQuota = new FrameLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsQuota.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightQuota.setOrientation(LinearLayout.HORIZONTAL);
        rightQuota.setLayoutParams(layoutParamsQuota);

        LinearLayout lnAddQuota = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsAddQuota = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAddQuota.gravity = Gravity.CENTER;
        lnAddQuota.setOrientation(LinearLayout.VERTICAL);
        lnAddQuota.setLayoutParams(layoutParamsAddQuota);

        CustomTextView tvQuota = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaLabel.setMargins(0, CommonUtils.dpToPx(PopupNotification.this, 7), CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        tvQuota.setLayoutParams(layoutParamsQuotaLabel);

        tvQuota.setGravity(Gravity.CENTER);
        tvQuota.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvQuota.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvQuota.setTextColor(getResources().getColor(R.color.white));
        tvQuota.setText("Quota:");

        CustomTextView tvValue = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaValue.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), CommonUtils.dpToPx(PopupNotification.this, 10));
        tvValue.setLayoutParams(layoutParamsQuotaValue);

        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvValue.setTextColor(getResources().getColor(R.color.white));
        tvValue.setText(value);

        lnAddQuota.addView(tvQuota);
        lnAddQuota.addView(tvValue);

        View view = new View(this);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, 5), LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewParams);

        view.setBackgroundColor(getResources().getColor(R.color.black));

        rightQuota.addView(view);

        rightQuota.addView(lnAddQuota);

        // Add Item response
        LinearLayout lnItem = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsItem = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margin matches QUOTA_VALUE_WIDTH, so the row and the panel split the width without
        // overlapping.
        layoutParamsItem.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), 0);
        lnItem.setGravity(Gravity.CENTER_VERTICAL);
        lnItem.setLayoutParams(layoutParamsItem);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);

        final CheckBox btnChoiceAnswer = new CheckBox(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.gravity = Gravity.CENTER_VERTICAL;
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setButtonDrawable(R.drawable.custom_checkbox);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.gravity = Gravity.CENTER_VERTICAL;
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        // TextView.setTextSize without a unit treats the number as sp, so this label follows the
        // user's font scale, unlike the DIP sizes used elsewhere.
        txtContent.setTextSize(CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));
        txtContent.setLayoutParams(txtContentParams);
        txtContentParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContent.setText(content);

        final CustomEditText edtResponseFeedback = new CustomEditText(this);
        LinearLayout.LayoutParams edtResponseFeedbackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightTextBox);
        edtResponseFeedback.setBackgroundColor(getResources().getColor(R.color.grey));
        edtResponseFeedback.setLayoutParams(edtResponseFeedbackParams);
        edtResponseFeedback.setGravity(Gravity.TOP | Gravity.LEFT);
        edtResponseFeedback.setHint(getResources().getString(R.string.type_your_feedback_comments));
        edtResponseFeedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        edtResponseFeedback.setHintTextColor(getResources().getColor(R.color.white));
        edtResponseFeedback.setTextColor(getResources().getColor(R.color.white));
        edtResponseFeedbackParams.setMargins(paddingTextbox, paddingTextbox, paddingTextbox, paddingTextbox);

        edtResponseFeedback.setText(answer);

        if (isChecked) {
            edtResponseFeedback.setVisibility(View.VISIBLE);
        } else {
            edtResponseFeedback.setVisibility(View.GONE);
        }

        edtResponseFeedback.setTag(index);

        edtResponseFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setHint("");
                } else {
                    ((EditText)v).setHint(v.getResources().getString(R.string.type_your_feedback_comments));
                }
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        flItem.addView(rightQuota);
        // The row is added after the panel, so it is drawn on top and takes the touches in the
        // shared area.
        flItem.addView(lnItem);

        lnItemWrapper.addView(flItem);
        lnItemWrapper.addView(edtResponseFeedback);

        btnChoiceAnswer.setTag(edtResponseFeedback);

        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                if (box.isChecked()) {
                    ((CustomEditText)box.getTag()).setVisibility(View.VISIBLE);
                } else {
                    ((CustomEditText)box.getTag()).setVisibility(View.GONE);
                }

                resetSignature();
            }
        });

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChoiceAnswer.setChecked(!btnChoiceAnswer.isChecked());

                if (btnChoiceAnswer.isChecked()) {
                    edtResponseFeedback.setVisibility(View.VISIBLE);
                } else {
                    edtResponseFeedback.setVisibility(View.GONE);
                }

                resetSignature();
            }
        });

        return lnItemWrapper;
    }

    /**
     * Quota row with a checkbox and no text box. The option index is a String tag, as in
     * checkChoiceAnswer, and the layout follows checkResponseFeedbackChoiceAnswerWithValue.
     */
    private View checkResponseChoiceAnswerWithValue(String content, String value, String index, boolean isChecked) {

        LinearLayout lnItemWrapper = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItemWrapper.setLayoutParams(layoutParams);
        lnItemWrapper.setOrientation(LinearLayout.VERTICAL);
        lnItemWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        FrameLayout flItem = new FrameLayout(this);

        LinearLayout.LayoutParams flItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flItem.setLayoutParams(flItemParams);
        flItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        // Add Quota to the right
        LinearLayout rightQuota = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsQuota = new FrameLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsQuota.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightQuota.setOrientation(LinearLayout.HORIZONTAL);
        rightQuota.setLayoutParams(layoutParamsQuota);

        LinearLayout lnAddQuota = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsAddQuota = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAddQuota.gravity = Gravity.CENTER;
        lnAddQuota.setOrientation(LinearLayout.VERTICAL);
        lnAddQuota.setLayoutParams(layoutParamsAddQuota);

        CustomTextView tvQuota = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaLabel.setMargins(0, CommonUtils.dpToPx(PopupNotification.this, 7), CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        tvQuota.setLayoutParams(layoutParamsQuotaLabel);

        tvQuota.setGravity(Gravity.CENTER);
        tvQuota.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvQuota.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvQuota.setTextColor(getResources().getColor(R.color.white));
        tvQuota.setText("Quota:");

        CustomTextView tvValue = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaValue.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), CommonUtils.dpToPx(PopupNotification.this, 10));
        tvValue.setLayoutParams(layoutParamsQuotaValue);

        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvValue.setTextColor(getResources().getColor(R.color.white));
        tvValue.setText(value);

        lnAddQuota.addView(tvQuota);
        lnAddQuota.addView(tvValue);

        View view = new View(this);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, 5), LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewParams);

        view.setBackgroundColor(getResources().getColor(R.color.black));

        rightQuota.addView(view);

        rightQuota.addView(lnAddQuota);

        // Add Item response
        LinearLayout lnItem = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsItem = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsItem.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), 0);
        lnItem.setGravity(Gravity.CENTER_VERTICAL);
        lnItem.setLayoutParams(layoutParamsItem);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);

        final CheckBox btnChoiceAnswer = new CheckBox(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.gravity = Gravity.CENTER_VERTICAL;
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setButtonDrawable(R.drawable.custom_checkbox);

        btnChoiceAnswer.setTag(index);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.gravity = Gravity.CENTER_VERTICAL;
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));
        txtContent.setLayoutParams(txtContentParams);
        txtContentParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContent.setText(content);

        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSignature();
            }
        });

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChoiceAnswer.setChecked(!btnChoiceAnswer.isChecked());

                resetSignature();
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        flItem.addView(rightQuota);
        flItem.addView(lnItem);

        lnItemWrapper.addView(flItem);

        return lnItemWrapper;
    }

    /**
     * Quota row with a radio and a free-text box: the radio's selection rules come from
     * radioResponseFeedbackChoiceAnswer and the quota layout from
     * checkResponseFeedbackChoiceAnswerWithValue. Here the black bar is added to the panel before
     * the label stack.
     */
    private View radioResponseFeedbackChoiceAnswerWithValue(String content, String value, String index, String answer, boolean isChecked) {

        LinearLayout lnItemWrapper = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItemWrapper.setLayoutParams(layoutParams);
        lnItemWrapper.setOrientation(LinearLayout.VERTICAL);
        lnItemWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        FrameLayout flItem = new FrameLayout(this);

        LinearLayout.LayoutParams flItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flItem.setLayoutParams(flItemParams);
        flItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        // Add Quota to the right
        LinearLayout rightQuota = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsQuota = new FrameLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsQuota.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightQuota.setOrientation(LinearLayout.HORIZONTAL);
        rightQuota.setLayoutParams(layoutParamsQuota);

        LinearLayout lnAddQuota = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsAddQuota = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAddQuota.gravity = Gravity.CENTER;
        lnAddQuota.setOrientation(LinearLayout.VERTICAL);
        lnAddQuota.setLayoutParams(layoutParamsAddQuota);

        View v = new View(this);
        LinearLayout.LayoutParams layoutParamsV = new LinearLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, 5), LinearLayout.LayoutParams.MATCH_PARENT);

        v.setLayoutParams(layoutParamsV);

        v.setBackgroundColor(getResources().getColor(R.color.black));

        rightQuota.addView(v);

        CustomTextView tvQuota = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaLabel.setMargins(0, CommonUtils.dpToPx(PopupNotification.this, 7), CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        tvQuota.setLayoutParams(layoutParamsQuotaLabel);

        tvQuota.setGravity(Gravity.CENTER);
        tvQuota.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvQuota.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvQuota.setTextColor(getResources().getColor(R.color.white));
        tvQuota.setText("Quota:");

        CustomTextView tvValue = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaValue.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), CommonUtils.dpToPx(PopupNotification.this, 10));
        tvValue.setLayoutParams(layoutParamsQuotaValue);

        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvValue.setTextColor(getResources().getColor(R.color.white));
        tvValue.setText(value);

        lnAddQuota.addView(tvQuota);
        lnAddQuota.addView(tvValue);

        rightQuota.addView(lnAddQuota);

        // Add Item response
        LinearLayout lnItem = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsItem = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsItem.gravity = Gravity.CENTER_VERTICAL;
        layoutParamsItem.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), 0);
        lnItem.setLayoutParams(layoutParamsItem);
        lnItem.setPadding(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);

        final RadioButton btnChoiceAnswer = new RadioButton(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        radioSizeParams.gravity = Gravity.CENTER_VERTICAL;
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setBackgroundResource(R.drawable.custom_radio);

        btnChoiceAnswer.setButtonDrawable(R.color.transparent);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.gravity = Gravity.CENTER_VERTICAL;
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));
        txtContent.setLayoutParams(txtContentParams);
        txtContent.setPadding(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContent.setText(content);

        final CustomEditText edtResponseFeedback = new CustomEditText(this);
        LinearLayout.LayoutParams edtResponseFeedbackParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightTextBox);
        edtResponseFeedback.setBackgroundColor(getResources().getColor(R.color.grey));
        edtResponseFeedback.setLayoutParams(edtResponseFeedbackParams);
        edtResponseFeedback.setGravity(Gravity.TOP | Gravity.LEFT);
        edtResponseFeedback.setHint(getResources().getString(R.string.type_your_feedback_comments));
        edtResponseFeedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        edtResponseFeedback.setHintTextColor(getResources().getColor(R.color.white));
        edtResponseFeedback.setTextColor(getResources().getColor(R.color.white));
        edtResponseFeedbackParams.setMargins(paddingTextbox, paddingTextbox, paddingTextbox, paddingTextbox);

        edtResponseFeedback.setText(answer);

        if (isChecked) {
            edtResponseFeedback.setVisibility(View.VISIBLE);
        } else {
            edtResponseFeedback.setVisibility(View.GONE);
        }

        edtResponseFeedback.setTag(index);

        edtResponseFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setHint("");
                } else {
                    ((EditText)v).setHint(v.getResources().getString(R.string.type_your_feedback_comments));
                }
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        flItem.addView(rightQuota);
        flItem.addView(lnItem);

        lnItemWrapper.addView(flItem);
        lnItemWrapper.addView(edtResponseFeedback);

        // Like every other text-box row, the radio's tag is the box, and the box keeps the index.
        btnChoiceAnswer.setTag(edtResponseFeedback);

        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rd = (RadioButton) v;
                if (rd.isChecked()) {
                    ((CustomEditText)rd.getTag()).setVisibility(View.VISIBLE);
                } else {
                    ((CustomEditText)rd.getTag()).setVisibility(View.GONE);
                }

                radioDeselect(lnResponseFeedback, v);

                resetSignature();
            }
        });

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChoiceAnswer.setChecked(true);

                edtResponseFeedback.setVisibility(View.VISIBLE);

                radioDeselect(lnResponseFeedback, btnChoiceAnswer);

                resetSignature();
            }
        });

        return lnItemWrapper;
    }

    /**
     * Quota row with a radio and no text box. The radio's tag is the index string, and both taps
     * go through radioDeselect so that only one radio in lnResponseFeedback stays checked.
     */
    private View radioResponseChoiceAnswerWithValue(String content, String value, String index, boolean isChecked) {

        LinearLayout lnItemWrapper = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        lnItemWrapper.setLayoutParams(layoutParams);
        lnItemWrapper.setOrientation(LinearLayout.VERTICAL);
        lnItemWrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        FrameLayout flItem = new FrameLayout(this);

        LinearLayout.LayoutParams flItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flItem.setLayoutParams(flItemParams);
        flItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black_no_padding));

        // Add Quota to the right
        LinearLayout rightQuota = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsQuota = new FrameLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsQuota.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightQuota.setOrientation(LinearLayout.HORIZONTAL);
        rightQuota.setLayoutParams(layoutParamsQuota);

        LinearLayout lnAddQuota = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsAddQuota = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsAddQuota.gravity = Gravity.CENTER;
        lnAddQuota.setOrientation(LinearLayout.VERTICAL);
        lnAddQuota.setLayoutParams(layoutParamsAddQuota);

        View v = new View(this);
        LinearLayout.LayoutParams layoutParamsV = new LinearLayout.LayoutParams(CommonUtils.dpToPx(PopupNotification.this, 5), LinearLayout.LayoutParams.MATCH_PARENT);

        v.setLayoutParams(layoutParamsV);

        v.setBackgroundColor(getResources().getColor(R.color.black));

        rightQuota.addView(v);

        CustomTextView tvQuota = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaLabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaLabel.setMargins(0, CommonUtils.dpToPx(PopupNotification.this, 7), CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        tvQuota.setLayoutParams(layoutParamsQuotaLabel);

        tvQuota.setGravity(Gravity.CENTER);
        tvQuota.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvQuota.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvQuota.setTextColor(getResources().getColor(R.color.white));
        tvQuota.setText("Quota:");

        CustomTextView tvValue = new CustomTextView(this);

        LinearLayout.LayoutParams layoutParamsQuotaValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsQuotaValue.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), CommonUtils.dpToPx(PopupNotification.this, 10));
        tvValue.setLayoutParams(layoutParamsQuotaValue);

        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        tvValue.setTextColor(getResources().getColor(R.color.white));
        tvValue.setText(value);

        lnAddQuota.addView(tvQuota);
        lnAddQuota.addView(tvValue);

        rightQuota.addView(lnAddQuota);

        // Add Item response
        LinearLayout lnItem = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParamsItem = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsItem.gravity = Gravity.CENTER_VERTICAL;
        layoutParamsItem.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, QUOTA_VALUE_WIDTH), 0);
        lnItem.setLayoutParams(layoutParamsItem);
        lnItem.setPadding(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        lnItem.setOrientation(LinearLayout.HORIZONTAL);
        lnItem.setPadding(paddingLinearLayout, paddingLinearLayout, paddingLinearLayout, paddingLinearLayout);

        final RadioButton btnChoiceAnswer = new RadioButton(this);
        LinearLayout.LayoutParams radioSizeParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        radioSizeParams.setMargins(0, 0, CommonUtils.dpToPx(PopupNotification.this, 15), 0);
        radioSizeParams.gravity = Gravity.CENTER_VERTICAL;
        btnChoiceAnswer.setLayoutParams(radioSizeParams);

        btnChoiceAnswer.setBackgroundResource(R.drawable.custom_radio);

        btnChoiceAnswer.setButtonDrawable(R.color.transparent);

        btnChoiceAnswer.setChecked(isChecked);

        CustomTextView txtContent = new CustomTextView(this);
        LinearLayout.LayoutParams txtContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtContentParams.gravity = Gravity.CENTER_VERTICAL;
        txtContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Raleway-Medium.otf"));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        txtContent.setTextColor(getResources().getColor(R.color.white));
        txtContent.setLayoutParams(txtContentParams);
        txtContent.setPadding(0, 0, CommonUtils.dpToPx(PopupNotification.this, 5), 0);
        txtContent.setText(content);

        // The index is set before the listeners, and getSubmitResponseInfo parses it back into a
        // position in getLstFeedbacks.
        btnChoiceAnswer.setTag(index);

        lnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnChoiceAnswer.setChecked(true);

                radioDeselect(lnResponseFeedback, btnChoiceAnswer);

                resetSignature();
            }
        });
        btnChoiceAnswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                radioDeselect(lnResponseFeedback, v);
                resetSignature();
            }
        });

        lnItem.addView(btnChoiceAnswer);
        lnItem.addView(txtContent);

        flItem.addView(rightQuota);
        flItem.addView(lnItem);

        lnItemWrapper.addView(flItem);

        return lnItemWrapper;
    }

    /**
     * Single free-text box for TEXT answers. It has no tag, because in TEXT mode
     * getSubmitResponseInfo collects any CustomEditText it finds.
     */
    private View editTextResponseFeedback(String answer) {
        CustomEditText editText = new CustomEditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightTextBox);
        params.setMargins(0, 0, 0, CommonUtils.dpToPx(PopupNotification.this, 5));
        editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_background_stroke_black));
        editText.setLayoutParams(params);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setHint(getResources().getString(R.string.type_your_feedback_comments));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonUtils.pixelsToDp(PopupNotification.this, getResources().getDimension(R.dimen.font_size_normal_with_28px)));
        editText.setHintTextColor(getResources().getColor(R.color.white));
        editText.setTextColor(getResources().getColor(R.color.white));
        editText.setText(answer);

        // The watcher is attached after setText, so filling in the saved answer does not trigger
        // resetSignature; every later keystroke does.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetSignature();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setHint("");
                } else {
                    ((EditText)v).setHint(v.getResources().getString(R.string.type_your_feedback_comments));
                }
            }
        });
        return editText;
    }
	
	/**
	 * The request methods share one pattern: check the static connectivity flag, build the URL
	 * from an API constant, post on a ConnectionUtils.ExecuteHttpPostThread and let the given
	 * handler process the reply. When offline, only an alert appears and the content stays hidden.
	 */
	private void requestNotificationDetail() {
		if (ConnectionUtils.isConnectInternet) {

			String url = APIHelper.genAPI(APIConstant.API.API_NOTIFICATION_DETAIL_INFO);
			List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
			new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
					contentNotificationDetail, false).execute();
		} else {

			CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.", null);
		}
	}

    /**
     * Same notificationId and ssmid body as the normal detail, sent to the attendance endpoint;
     * the reply goes to the same handler.
     */
    private void requestNotificationDetailAttendance() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_NOTIFICATION_ATTENDANCE_DETAIL);
            List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetail, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    private void requestNotificationDetailApproval() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_SEEK_APPROVAL);
            List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetail, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    /**
     * The RISG body also carries schoolId, so it depends on the school_id extra.
     */
    private void requestNotificationDetailRISG() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_NOTIFICATION_DETAIL_RISG);
            List<NameValuePair> contentNotificationDetailRISG = APIHelper.getContentNotificationDetailRISG(notificationId, notificationSsmid, schoolId);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetailRISG, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    private void requestNotificationDetailRemindAttendance() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_REMIND_ATTENDANCE);
            List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetail, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    private void requestNotificationDetailSummaryAttendance() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_SUMMARY_ATTENDANCE);
            List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetail, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    /**
     * RISG summary also sends schoolId.
     */
    private void requestNotificationDetailRISGAttendanceSummary() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_NOTIFICATION_DETAIL_ATTENDANCE_RISG);
            List<NameValuePair> contentNotificationDetailRISG = APIHelper.getContentNotificationDetailRISG(notificationId, notificationSsmid, schoolId);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetailRISG, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    private void requestNotificationDetailSummaryStaff() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_DETAIL_SUMMARY_STAFF);
            List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetail, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    private void requestNotificationScheduleDetail() {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_NOTIFICATION_DETAIL_SCHEDULE_COMPOSE);
            List<NameValuePair> contentNotificationDetail = APIHelper.getContentNotificationDetail(notificationId, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailRequest, url,
                    contentNotificationDetail, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

	/**
	 * The handlers read what as 1 for a reply body in obj and 2 for a timeout. The body may be an
	 * object or an array whose first element is used; both need a "message" object with error_code
	 * and info. Code "1" shows info and closes through mHandlerRequestFail, code "2" logs out, and
	 * any other code, such as "0", parses the detail. A missing key raises JSONException and shows
	 * the timeout text.
	 */
	private Handler mHandlerNotificationDetailRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;

				try {

					JSONObject jsonMessage = null;

					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObject = new JSONObject(response);
						jsonMessage = jsonObject.getJSONObject("message");
					} else if (json instanceof JSONArray) {
						JSONArray jsonArray = new JSONArray(response);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						jsonMessage = jsonObject.getJSONObject("message");
					}

					if (jsonMessage != null) {
						String error_code = jsonMessage.getString("error_code");
						String info = jsonMessage.getString("info");

						if (error_code.equalsIgnoreCase("1")) {
							CommonUtils.showAlertDialog(mContext, "Alert Message", info, mHandlerRequestFail);
						} else if (error_code.equalsIgnoreCase("2")) {
							CommonUtils.showAlertDialog(mContext, "Alert Message", info, mHandlerLogoutRequest);
						} else {
							// This assignment has to happen before the branches below, because
							// showDetailInfo and the response handler both read the field.
							detailModel = APIHelper.parseNotificationDetail(response);

                            if (detailModel.getNotificationType().equalsIgnoreCase("EVENT")) {

                                if (type.equalsIgnoreCase("normal")) {
                                    // For these two types the view is drawn later by
                                    // mHandlerGetResponseRequest, once the saved answers are
                                    // known. Other EVENT types are drawn now with no saved
                                    // answers, so no option starts checked.
                                    requestGetResponseNotification(detailModel.getFeedbackAnswerType());
                                } else if (type.equalsIgnoreCase("attendance")) {
                                    requestGetResponseNotificationAttendance(detailModel.getFeedbackAnswerType());
                                } else {

                                    showDetailInfo(detailModel, null);
                                }


                            } else {
                                showDetailInfo(detailModel, null);
                            }
						}
					} else {
						// A body that is neither an object nor an array leaves jsonMessage null,
						// and the screen closes without an alert.
						mHandlerRequestFail.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
							"Connection timeout. Please try again.", mHandlerRequestFail);
					e.printStackTrace();
				}
				break;
			case 2: // time out

				CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
						"Connection timeout. Please try again.", mHandlerRequestFail);
				break;
			}
		}
	};

    /**
     * Closes the screen with RESULT_FIRST_USER; every error alert in this class that should leave
     * the screen is given this handler.
     */
    private Handler mHandlerRequestFail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            Intent intent = new Intent();
            setResult(RESULT_FIRST_USER, intent);
			finish();
		}
	};

    private Handler mHandlerLogoutRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtils.logout(mContext);
		}
	};

    /**
     * Picks the parser by answer type: SINGLE and MULTIPLE replies list chosen option ids,
     * anything else is treated as text. Any failure is only printed, so showDetailInfo is not
     * reached and the content stays hidden.
     */
    private Handler mHandlerGetResponseRequest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;

                    try {

                        List<ResponseFeedbackModel> responseFeedbackModels;

                        if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("SINGLE") || detailModel.getFeedbackAnswerType().equalsIgnoreCase("MULTIPLE")) {
                            responseFeedbackModels = APIHelper.parseGetResponseSingleAndMultipleFeedback(response);
                        } else {
                            responseFeedbackModels = APIHelper.parseGetResponseTextFeedback(response);
                        }

                        showDetailInfo(detailModel, responseFeedbackModels);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case 2: // time out

                    CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                            "Connection timeout. Please try again.", mHandlerRequestFail);
                    break;
            }
        }
    };

    /**
     * parseNotificationResponse returns the message at index 0 and the code at index 1. Code "0"
     * is success and is followed by mHandlerSubmitResponseSuccess, "1" is a plain notice, and any
     * other code logs out after the alert.
     */
    private Handler mHandlerNotificationDetailResponseRequest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;

                    List<String> s = null;
                    try {
                        s = APIHelper.parseNotificationResponse(response);

						String code  = s.get(1);
						String message = s.get(0);

                        if (code.equalsIgnoreCase("0")) {
                            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), message, mHandlerSubmitResponseSuccess);
                        }  else if (code.equalsIgnoreCase("1")) {
                            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), message, null);
                        } else {
                            CommonUtils.showAlertDialog(mContext, "Alert Message", message,
                                    mHandlerLogoutRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                                "Connection timeout. Please try again.", mHandlerRequestFail);
                    }
                    break;
                case 2: // time out

                    CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                            "Connection timeout. Please try again.", mHandlerRequestFail);
                    break;
            }
        }
    };

    /**
     * After a successful submit, normal and attendance fetch again so the rows show the saved
     * answers, risg_leave_ao closes the screen, and other types do nothing.
     */
    private Handler mHandlerSubmitResponseSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (type.equalsIgnoreCase("normal")) {
                requestNotificationDetail();
            } else if (type.equalsIgnoreCase("attendance")) {
                requestNotificationDetailAttendance();
            } else if (type.equalsIgnoreCase("risg_leave_ao")) {

                Intent intent = new Intent();
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        }
    };

    /**
     * Fetches the user's saved answers for this notification. The answer type is part of the body,
     * and the reply goes to mHandlerGetResponseRequest.
     */
    private void requestGetResponseNotification(String answerType) {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_RESPONSE_FEEDBACK);
            List<NameValuePair> contentGetResponseFeedback = APIHelper.getContentGetResponseFeedback(notificationId, answerType, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerGetResponseRequest, url,
                    contentGetResponseFeedback, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    /**
     * The attendance variant of the saved-answer fetch; it only changes the endpoint.
     */
    private void requestGetResponseNotificationAttendance(String answerType) {
        if (ConnectionUtils.isConnectInternet) {

            String url = APIHelper.genAPI(APIConstant.API.API_GET_NOTIFICATION_ATTENDANCE_RESPONSE);
            List<NameValuePair> contentGetResponseFeedback = APIHelper.getContentGetResponseFeedback(notificationId, answerType, notificationSsmid);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerGetResponseRequest, url,
                    contentGetResponseFeedback, false).execute();
        } else {

            CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

	/**
	 * The signature is included only when the notification asks for one and isSign is set, and it
	 * goes as Base64 PNG text. A non-empty id list means a choice was made. SINGLE sends only the
	 * first pair, and MULTIPLE sends every pair in tree order; for example, options 0 and 2
	 * checked give answers [desc0, "late"] and ids [id0, id2]. An empty list with TEXT sends the
	 * box text; otherwise the user is asked to choose.
	 */
	private void requestNotificationDetailSubmitResponse() {
		if (ConnectionUtils.isConnectInternet) {

            String url = "", signature = "";

            if (detailModel.getIsSignature().equalsIgnoreCase("1") & isSign) {
                BitmapDrawable drawable = null;

                try {
                    // A drawable that is not a BitmapDrawable throws here; the exception is
                    // swallowed, so signature stays empty and the answers are still sent.
                    drawable = (BitmapDrawable) ivCaptureSignature.getDrawable();
                } catch (Exception e) {
                }

                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        signature = convertImageToBase64bit(bitmap);
                    }
                }
            }

			List<NameValuePair> contentNotificationDetailResponse = null;

            if (lstFeedbackIds.size() > 0) {

				if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("SINGLE")) {

					String feedbackOptionId = lstFeedbackIds.get(0);
					String freeText = lstAnswers.get(0);

                    if (type.equalsIgnoreCase("risg_leave_ao")) {
                        url = APIHelper.genAPI(APIConstant.API.API_NOTIFICATION_DETAIL_RESPONSE_RISG_SINGLE);
                        contentNotificationDetailResponse = APIHelper.getContentNotificationDetailResponseSingleRISG(String.valueOf(notificationId), freeText,
                                feedbackOptionId, notificationSsmid, "", signature, schoolId);
                    } else {
                        url = APIHelper.genAPI(APIConstant.API.API_NOTIFICATION_DETAIL_RESPONSE_SINGLE);
                        contentNotificationDetailResponse = APIHelper.getContentNotificationDetailResponseSingle(String.valueOf(notificationId), freeText,
                                feedbackOptionId, notificationSsmid, "", signature);
                    }

				} else if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("MULTIPLE")) {

					String[] answers = new String[lstAnswers.size()];
					lstAnswers.toArray(answers);

					String[] feedbackOptionIds = new String[lstFeedbackIds.size()];
					lstFeedbackIds.toArray(feedbackOptionIds);

					url = APIHelper.genAPI(APIConstant.API.API_NOTIFICATION_DETAIL_RESPONSE_MULTIPLE);
					contentNotificationDetailResponse = APIHelper.getContentNotificationDetailResponseMultiple(String.valueOf(notificationId), answers, feedbackOptionIds, notificationSsmid, "", signature);
				}

                // Attendance keeps the body built above but switches the URL to the absent-reason
                // endpoint.
                if (type.equalsIgnoreCase("attendance")) {
                    url = APIHelper.genAPI(APIConstant.API.API_SUBMIT_ABSENT_REASON);
                }

				new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailResponseRequest, url,
						contentNotificationDetailResponse, false).execute();
			} else {
				if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("TEXT")) {

					// Safe to index because showDetailInfo adds exactly one text box for TEXT, so
					// lstAnswers holds one entry.
					String freeText = lstAnswers.get(0);

                    if (type.equalsIgnoreCase("normal")) {
                        url = APIHelper.genAPI(APIConstant.API.API_NOTIFICATION_DETAIL_RESPONSE_TEXT);
                        contentNotificationDetailResponse = APIHelper.getContentNotificationDetailResponseText(String.valueOf(notificationId), freeText, notificationSsmid, "", signature);
                    } else {

                        // Any type other than normal sends TEXT answers as an absent reason, and
                        // that body has no signature field.
                        url = APIHelper.genAPI(APIConstant.API.API_SUBMIT_ABSENT_REASON);
                        contentNotificationDetailResponse = APIHelper.getContentNotificationDetailResponseAttendance(String.valueOf(notificationId), freeText, "", notificationSsmid, "");
                    }

					new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerNotificationDetailResponseRequest, url,
							contentNotificationDetailResponse, false).execute();
				} else {
                    // Reached when no option is checked, and also for an answer type that is none
                    // of the three.
                    CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
                            mContext.getString(R.string.select_your_submission), null);

                }
			}
		} else {

			CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.", null);
		}
	}
	
	/**
	 * Fills the labels and description and rebuilds the answer rows from the detail and the
	 * optional saved answers, then sets up the signature and finally makes the content visible.
	 * Running it again is safe because the rows are cleared before they are rebuilt.
	 */
	private void showDetailInfo(NotificationDetailModel detailModel, List<ResponseFeedbackModel> rsFeedbackModels) {	
		tvSchoolName.setText(detailModel.getSchoolName());
		tvStudentName.setText(detailModel.getStudentName());
		tvTitleName.setText(detailModel.getNotificationTitle());
		tvPostedOn.setText(detailModel.getNotificationPosted());
		tvEventDateTime.setText(detailModel.getNotificationStartDate());

        if (this.detailModel.getNotificationType().equalsIgnoreCase("EVENT")) {
            tvResponseBy.setText(detailModel.getNotificationResponseDate());
        } else {
            ln_response_by_title.setVisibility(View.GONE);
        }

		tvNotificationExpired.setText(detailModel.getNotificationEndDate());

		String attachment = detailModel.getNotificationAttachment();
        // Keeps the text after the last slash. For example, "docs/a.pdf" gives "a.pdf", while
        // "-NA-" has no slash, so lastIndexOf returns -1 and the substring starts at 0, giving
        // "-NA-".
        String attachmentFileName = attachment.substring(attachment.lastIndexOf("/") + 1);

        // The attachment row is hidden only for "-NA-" or an empty name; a path ending in "/" also
        // gives an empty name.
        if (attachmentFileName.equalsIgnoreCase("-NA-") || attachmentFileName.equalsIgnoreCase("")){
            lnViewAttachment.setVisibility(View.GONE);
        }

        mWebChromeClient = new MyWebChromeClient();
        wvNotification.setWebChromeClient(mWebChromeClient);
        wvNotification.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvNotification.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        wvNotification.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link in the description opens through ACTION_VIEW in another app, and
                // returning true keeps the WebView on the description.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
			@Override
			public void onReceivedSslError(WebView view,  SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				error.getCertificate();
			}
        });
        wvNotification.getSettings().setJavaScriptEnabled(true);
        // A null base URL means relative links in the description have nothing to resolve against.
        wvNotification.loadDataWithBaseURL(null, CommonUtils.decodeHTMLEntities(detailModel.getNotificationDescription()), "text/html",
                "utf-8", null);
		
		// Clearing first stops a second fetch, after an attachment or a submit, from adding a
		// second set of rows.
		lnResponseFeedback.removeAllViews();
		
		if (detailModel.getNotificationType().equalsIgnoreCase("EVENT")) {
			// Answer rows exist only for EVENT notifications of these three types; all other cases
			// hide the submit bar, so getSubmitResponseInfo is never reached for them.
			if (type.equalsIgnoreCase("normal") || type.equalsIgnoreCase("attendance") || type.equalsIgnoreCase("risg_leave_ao")) {
                if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("SINGLE")) {

                    List<FeedbackModel> feedbackModels = detailModel.getLstFeedbacks();
                    for (int i = 0; i < feedbackModels.size(); i++) {
                        FeedbackModel feedbackModel = feedbackModels.get(i);
                        String textReplyFlag = feedbackModel.getTextReplyFlag();
                        String feedbackTextReply = "";
                        boolean isChecked = false;

                        // Matches saved answers to options by id, ignoring case, and stops at the
                        // first match, whose text fills the option's box.
                        if (rsFeedbackModels != null) {
                            for (int j = 0; j < rsFeedbackModels.size(); j++) {
                                ResponseFeedbackModel rsFeedbackModel = rsFeedbackModels.get(j);
                                if (rsFeedbackModel.getFeedbackOptionId().equalsIgnoreCase(feedbackModel.getId())) {
                                    isChecked = true;
                                    feedbackTextReply = rsFeedbackModel.getFeedbackTextReply();
                                    break;
                                }
                            }
                        }

                        // The two flags, each "1" for on, pick one of four row builders: text box
                        // or not, quota panel or not. The loop index i goes in as a string and is
                        // later parsed back into this same list.
                        String replyLimitFlag = feedbackModel.getReplyLimitFlag();

						// Answer contains text
						if (textReplyFlag.equalsIgnoreCase("1")) {
							// Answer contains quota
							if (replyLimitFlag.equalsIgnoreCase("1")) {
								String quota = feedbackModel.getQuotaLeft();
								lnResponseFeedback.addView(radioResponseFeedbackChoiceAnswerWithValue(feedbackModel.getDescription(), quota, String.valueOf(i), feedbackTextReply, isChecked));
							} else {
								lnResponseFeedback.addView(radioResponseFeedbackChoiceAnswer(feedbackModel.getDescription(), String.valueOf(i), feedbackTextReply, isChecked));
							}
						} else {
							// Answer contains quota
							if (replyLimitFlag.equalsIgnoreCase("1")) {
								String quota = feedbackModel.getQuotaLeft();
								lnResponseFeedback.addView(radioResponseChoiceAnswerWithValue(feedbackModel.getDescription(), quota, String.valueOf(i), isChecked));
							} else {
								lnResponseFeedback.addView(radioChoiceAnswer(feedbackModel.getDescription(), String.valueOf(i), isChecked));
							}
						}
					}
				} else if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("MULTIPLE")) {

                    List<FeedbackModel> feedbackModels = detailModel.getLstFeedbacks();
                    for (int i = 0; i < feedbackModels.size(); i++) {
                        FeedbackModel feedbackModel = feedbackModels.get(i);
                        String textReplyFlag = feedbackModel.getTextReplyFlag();
                        String feedbackTextReply = "";
                        boolean isChecked = false;

                        if (rsFeedbackModels != null) {
                            for (int j = 0; j < rsFeedbackModels.size(); j++) {
                                ResponseFeedbackModel rsFeedbackModel = rsFeedbackModels.get(j);
                                if (rsFeedbackModel.getFeedbackOptionId().equalsIgnoreCase(feedbackModel.getId())) {
                                    isChecked = true;
                                    feedbackTextReply = rsFeedbackModel.getFeedbackTextReply();
                                    break;
                                }
                            }
                        }
						// Same four-way choice as for SINGLE, using the checkbox builders so
						// several options can be checked.
						String replyLimitFlag = feedbackModel.getReplyLimitFlag();

						// Answer contains text
						if (textReplyFlag.equalsIgnoreCase("1")) {
							// Answer contains quota
							if (replyLimitFlag.equalsIgnoreCase("1")) {
								String quota = feedbackModel.getQuotaLeft();
								lnResponseFeedback.addView(checkResponseFeedbackChoiceAnswerWithValue(feedbackModel.getDescription(), quota, String.valueOf(i), feedbackTextReply, isChecked));
							} else {
								lnResponseFeedback.addView(checkResponseFeedbackChoiceAnswer(feedbackModel.getDescription(), String.valueOf(i), feedbackTextReply, isChecked));
							}
						} else {
							// Answer contains quota
							if (replyLimitFlag.equalsIgnoreCase("1")) {
								String quota = feedbackModel.getQuotaLeft();
								lnResponseFeedback.addView(checkResponseChoiceAnswerWithValue(feedbackModel.getDescription(), quota, String.valueOf(i), isChecked));
							} else {
								lnResponseFeedback.addView(checkChoiceAnswer(feedbackModel.getDescription(), String.valueOf(i), isChecked));
							}
						}
					}
				} else if (detailModel.getFeedbackAnswerType().equalsIgnoreCase("TEXT")) {

                    String freeText = "";

                    // Only the first saved reply fills the TEXT box; an empty or null list leaves
                    // it blank.
                    if (rsFeedbackModels != null && rsFeedbackModels.size() > 0) {
                        ResponseFeedbackModel responseFeedbackModel = rsFeedbackModels.get(0);
                        freeText = responseFeedbackModel.getFeedbackTextReply();
                    }

                    lnResponseFeedback.addView(editTextResponseFeedback(freeText));
                }
			} else {
				lnBottomFeedbackAction.setVisibility(View.GONE);
			}
		} else {
            lnBottomFeedbackAction.setVisibility(View.GONE);
		}

        if (detailModel.getIsSignature().equalsIgnoreCase("1")) {
            if (!detailModel.getSignature().equalsIgnoreCase("")) {
                // A server signature counts as signed right away, but the image is only a
                // placeholder until storage permission is granted and showPermissionGranted loads
                // the real one.
                isSign = true;
                createPermissionListeners();
                Dexter.checkPermission(storePermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ivCaptureSignature.setImageDrawable(mContext.getResources().getDrawable(R.drawable.signature));
            } else {
                isSign = false;
                ivCaptureSignature.setImageDrawable(mContext.getResources().getDrawable(R.drawable.signature));
            }

            String textSignature = mContext.getString(R.string.text_signature);

            // The text resource holds a "%@" marker, which is replaced by the student's full name.
            tvTextSignature.setText(textSignature.replace("%@", detailModel.getStudentFullName()));
        } else {
            ivCaptureSignature.setVisibility(View.GONE);
            tvTextSignature.setVisibility(View.GONE);
        }

        // The detail becomes visible only here, so any path that never reaches this method leaves
        // the screen empty.
        lnPopupNotification.setVisibility(View.VISIBLE);

        lineDetail.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Send mail
	 */
	private void requestSendingMailNotification() {
		// The body carries notificationId, the logged-in user's email from UserInfoModel, type,
		// ssmid and schoolId, so the server can mail the same detail this screen shows.
		if (ConnectionUtils.isConnectInternet) {
            String url = APIHelper.genAPI(APIConstant.API.API_SENDING_MAIL_NOTIFICATION_DETAIL);
            List<NameValuePair> contentSendingMail = APIHelper.getContentSendingMail(notificationId,  UserInfoModel.userLoginEmail, type, notificationSsmid, schoolId);
            new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerSendingMailRequest, url, contentSendingMail, false).execute();
		} else {
			CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
					"No/Intermittent internet connection. Please verify and try again.", null);
		}
	}
	
	/**
	 * parseSendingMail returns the message at index 0 and the code at index 1. Code "2" logs out;
	 * any other code only shows the message. A parse error is printed and shows nothing.
	 */
	private Handler mHandlerSendingMailRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;

				try {

                    List<String> s = APIHelper.parseSendingMail(response);

					String message  = s.get(0);
					String errorCode = s.get(1);

					if (errorCode.equalsIgnoreCase("2")) {

						CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), message,
								mHandlerLogoutRequest);
					} else{
						CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message), message, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2: // time out

				CommonUtils.showAlertDialog(mContext, mContext.getString(R.string.alert_message),
						"Connection timeout. Please try again.", mHandlerRequestFail);
				break;
			}
		}
	};

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen video first, and closes the screen only when no custom view is
        // showing.
        if (mCustomViewContainer != null)
            mWebChromeClient.onHideCustomView();
        else
            super.onBackPressed();
    }

    /**
     * PNG is lossless, so the 90 quality argument has no effect. Base64.DEFAULT breaks the output
     * into lines, and the request body carries those line breaks.
     */
    public String convertImageToBase64bit(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Called before every permission check, so each check gets a new listener bound to this
     * activity.
     */
    private void createPermissionListeners() {
        PopupNotificationPermissionListener storagePermissionListener = new PopupNotificationPermissionListener(this);

        storePermissionListener = new CompositePermissionListener(storagePermissionListener);
    }

    /**
     * Called by the permission listener. Only storage is handled: once granted, it loads the
     * server signature into the image view, replacing the placeholder set by showDetailInfo.
     */
    public void showPermissionGranted(String permissionName) {
        switch (permissionName) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (detailModel.getIsSignature().equalsIgnoreCase("1") && !detailModel.getSignature().equalsIgnoreCase("")) {

                    if (ivCaptureSignature != null && detailModel != null) {
                        ivCaptureSignature.setImage(detailModel.getSignature());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only storage gets a message. The settings dialog is shown only for a permanent denial, and
     * an ordinary denial shows nothing, leaving the placeholder in place.
     */
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        String message = "";

        switch (permissionName) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = mContext.getString(R.string.permission_write_storage_permanently_message);
                break;
            default:
                break;
        }

        // navigate user to app settings
        if(permanentlyDenied) {
            // The dialog's button runs mHandlerGotoSetting, which opens the system settings for
            // this app.
            CommonUtils.showAlertDialogAppSetting(mContext, mContext.getString(R.string.permission_permanently_title),
                    message, "APP SETTINGS", mHandlerGotoSetting);
        }
    }

    /**
     * Only location and camera get rationale text; any other permission gets an empty message. The
     * token goes to the helper so that the user's answer can continue or cancel the request.
     */
    public void showPermissionRationale(final PermissionToken token, String permissionName) {
        String message = "";

        switch (permissionName) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                message = mContext.getString(R.string.permission_location_rationale_message);
                break;
            case Manifest.permission.CAMERA:
                message = mContext.getString(R.string.permission_camera_rationale_message);
                break;
            default:
                break;
        }

        CommonUtils.showPermissionRationale(token, mContext, mContext.getString(R.string.permission_rationale_title), message);
    }

    /**
     * Opens this app's details page in system settings, or the general app list if that page
     * cannot be found. Both use REQ_CODE_REQUEST_SETTING, so onActivityResult fetches the detail
     * again on return.
     */
    private Handler mHandlerGotoSetting = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + mContext.getPackageName()));
                startActivityForResult(myAppSettings, REQ_CODE_REQUEST_SETTING);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent, REQ_CODE_REQUEST_SETTING);
            }
        }
    };
}

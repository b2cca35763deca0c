/*
 * Static helpers for one Android app: fragment and slide-menu calls forwarded to a SliderMenu
 * host, terms text read from an asset XML, dp and pixel conversion, date formatting and parsing,
 * values kept in the "SNAC_PREFERENCES" file, 12-hour time strings, cached PNG files, a calendar
 * intent, custom dialogs, a permission rationale, keyboard hiding over view trees, a resend
 * request, logout and HTML entity decoding. The dialogs report a button press by sending an empty
 * message with what 0 to a caller-supplied Handler. requestResendAuthenCode stores its context in
 * the shared static mContext and starts a POST thread that replies to
 * mHandlerForgotPasswordRequest. That handler parses the reply and shows a dialog. For status "2"
 * it chains mHandlerLogoutRequest, so pressing OK runs logout on that same stored context.
 */
package com.brasazo.snac.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.activity.SliderMenu;
import com.brasazo.snac.activity.TabLoginAndRegister;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.UserInfoModel;
import com.karumi.dexter.PermissionToken;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CommonUtils {

    /**
     * Public and not final, so reassigning it changes every later call of getLongDateTime and
     * formatFullDateTime. For 0 ms in a UTC default time zone, the format gives "01-01-1970".
     */
    public static String DATE_FORMAT                        = "dd-MM-yyyy";
    /**
     * Read only by formatDateStore; the pattern matches DATE_FORMAT, so both currently produce the
     * same string.
     */
    public static String DATE_FORMAT_STORE                  = "dd-MM-yyyy";
    /**
     * Written only by requestResendAuthenCode and read later by both response handlers. A second
     * request overwrites it, so dialogs for an earlier reply open on the newer context.
     */
    private static Context mContext                         = null;
    /**
     * Used only by showPermissionRationale; it is rebuilt on each call.
     */
    private static AlertDialog.Builder builder;
    /**
     * Keeps the last rationale dialog, so the next call can dismiss one that is still showing
     * before it opens another.
     */
    private static AlertDialog dialog;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * CommonUtils, so replies are handled on that thread. That thread must have a Looper, or class
     * initialization fails.
     */
    private static Handler mHandlerForgotPasswordRequest = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // For what 1, msg.obj is expected to be the JSON reply text.
                    String json = (String) msg.obj;

                    try {
                        // Index 0 is read as the message and index 1 as the status. A list shorter
                        // than two throws IndexOutOfBoundsException, which this catch does not
                        // handle.
                        List<String> itemAuthenticate = APIHelper.parseForgotPasswordInfo(json);

                        String mGetMessage = itemAuthenticate.get(0);
                        String mGetStatus  = itemAuthenticate.get(1);
                        // Only status "2" attaches the logout handler. Any other status just shows
                        // the message with no follow-up.
                        if(!mGetStatus.equalsIgnoreCase("2")) {
                            showAlertDialog(mContext, mContext.getString(R.string.alert_message), mGetMessage, null);

                        }else {
                            // Pressing OK sends a message to mHandlerLogoutRequest, so the user is
                            // logged out after reading the message. Closing the dialog with the
                            // back key sends nothing and skips the logout.
                            showAlertDialog(mContext, mContext.getString(R.string.alert_message), mGetMessage, mHandlerLogoutRequest);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed shows the same timeout text as a failed
                        // request.
                        showAlertDialog(mContext, mContext.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
                    }
                    break;

                case 2:

                    // Any what value other than 1 or 2 is ignored.
                    showAlertDialog(mContext, mContext.getString(R.string.alert_message), "Connection timeout. Please try again.", null);
                    break;
            }
        }
    };


    /**
     * Ignores the message contents, so any message it receives logs out. mContext must be an
     * Activity, because logout casts it.
     */
    private static Handler mHandlerLogoutRequest = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            logout(mContext);
        }
    };

    /**
     * Does nothing for a null context or for one that is not a SliderMenu; the caller gets no sign
     * of that.
     */
    public static void switchFragment(Context context, Fragment newContent, Bundle bundle) {
        if (context == null)
            return;

        if (context instanceof SliderMenu) {
            SliderMenu sliderMenu = (SliderMenu) context;
            sliderMenu.switchContent(newContent, bundle);
        }

    }

    /**
     * A fragment that is not attached returns a null activity, and the call does nothing; the same
     * holds for closeSlideMenu.
     */
    public static void showSlideMenu(Fragment fragment){
        if (fragment.getActivity() == null)
            return;

        if(fragment.getActivity() instanceof SliderMenu){
            SliderMenu sliderMenu = (SliderMenu) fragment.getActivity();
            sliderMenu.showSlideMenu();
        }

    }

    public static void closeSlideMenu(Fragment fragment) {
        if (fragment.getActivity() == null)
            return;

        if (fragment.getActivity() instanceof SliderMenu) {
            SliderMenu sliderMenu = (SliderMenu) fragment.getActivity();
            sliderMenu.closeSlideMenu();
        }
    }


    /**
     * Uses its parameter, not the static mContext. Returns null when the asset cannot be opened or
     * parsed, or when it has no Content element.
     */
    public static String loadXmlFile(Context mContext)
    {
        //Create instance of DocumentBuilderFactory
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //Get the DocumentBuilder
        DocumentBuilder builder;   //Create instance of DocumentBuilder
        try {
            builder = factory.newDocumentBuilder();
            //Get the document object by parsing the xml

            InputStream in = mContext.getAssets().open("term_and_condition.xml");
            InputSource inputSource = new InputSource();
            inputSource.setByteStream(in);

            Document doc = builder.parse(inputSource);
            in.close();
            //Text of the first Content element
            NodeList nList = doc.getElementsByTagName("Content");
            if ((nList.getLength()) > 0) {
                // getTextContent joins the text of all descendant nodes, so markup nested inside
                // Content comes back as plain text.
                return nList.item(0).getTextContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel. At density 2.0, 10 dp gives 20. At density 1.5, 3 dp gives 4.5,
     * which Math.round turns into 5.
     */
    public static int dpToPx(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public static long getLongDateTime(String text)
    {
        SimpleDateFormat DateFor = new SimpleDateFormat(CommonUtils.DATE_FORMAT);
        // This round trip turns the input into a dd-MM-yyyy string and parses that string again
        // with the same format, so only day, month and year are kept. Input that Date(String)
        // cannot read throws IllegalArgumentException.
        text = DateFor.format(new Date(text));
        // The ParsePosition form returns null instead of throwing, but this text was just produced
        // by the same format. The result is midnight at the start of that day in the default time
        // zone.
        Date date = DateFor.parse(text, new ParsePosition(0));
        return date.getTime();
    }

    /**
     * DATE_FORMAT holds only day, month and year, so the time of day is dropped. The long is boxed
     * to a Long, which DateFormat.format reads as epoch milliseconds.
     */
    public static String formatFullDateTime(long milliseconds) {
        SimpleDateFormat DateFor = new SimpleDateFormat(CommonUtils.DATE_FORMAT);
        return DateFor.format(milliseconds);
    }


    //store date format
    public static String formatDateStore(long milliseconds) {
        SimpleDateFormat DateFor = new SimpleDateFormat(CommonUtils.DATE_FORMAT_STORE);
        return DateFor.format(milliseconds);
    }

    /**
     * commit writes synchronously and its success result is ignored. All four preference helpers
     * share one file, so reading with getInt a key that saveString wrote throws
     * ClassCastException.
     */
    public static void saveString(Context context, String key, String value) {
        if (context == null)
            return;

        SharedPreferences mPreferences = context.getSharedPreferences("SNAC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);

        editor.commit();
    }
    /**
     * A null context returns defaultValue without touching storage.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences mPreferences = context.getSharedPreferences("SNAC_PREFERENCES", Context.MODE_PRIVATE);
        return mPreferences.getString(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        if (context == null)
            return;

        SharedPreferences mPreferences = context.getSharedPreferences("SNAC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);

        editor.commit();
    }
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null)
            return defaultValue;

        SharedPreferences mPreferences = context.getSharedPreferences("SNAC_PREFERENCES", Context.MODE_PRIVATE);
        return mPreferences.getInt(key, defaultValue);
    }

    /**
     * Exactly one branch matches any hour. For example, 14 and 5 give "02:05 PM", 12 and 30 give
     * "12:30 PM", and 0 and 15 give "00:15 AM". An hour above 23 is not checked, so 25 gives
     * "13:..". A null argument throws NullPointerException on unboxing.
     */
    public static String formatTime(Integer hour,Integer mins){
        String ret = "";
        //hh:mm (AM or PM)
        if(hour > 12){ //PM
            ret = padLeft(String.valueOf(hour - 12),2,"0") + ":" + padLeft( String.valueOf(mins),2,"0") + " PM";
        }
        if(hour == 12){ // PM
            ret = "12:" + padLeft( String.valueOf(mins),2,"0")  + " PM";
        }
        if(hour < 12){
            ret = padLeft( String.valueOf(hour),2,"0") + ":" + padLeft( String.valueOf(mins),2,"0") + " AM";
        }
        return ret.toString();
    }

    /**
     * Adds plus at the front until the result reaches length. A source already that long or longer
     * comes back unchanged, so "123" with length 2 stays "123".
     */
    private static String padLeft(String source,int length, String plus){
        String ret = "";
        // A negative difference runs no iterations. plus is added whole each time, so a plus
        // longer than one character overshoots length.
        for(int i = 0;i< (length - source.length());i++){
            ret = ret + plus;
        }
        ret += source;
        return ret;
    }

    /**
     * getDir creates the app-private directory when it is missing. Only a File object is returned;
     * no file is created.
     */
    public static File getFileCacheImage(Context context,String nameImage){
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("SNACTemp", Context.MODE_PRIVATE);
        return new File(directory, nameImage + ".png");
    }

    public static boolean deleteFileCacheImage(Context context,String nameImage){
        File fileDelete = getFileCacheImage(context,nameImage);
        // Returns false when the file does not exist or cannot be deleted.
        return fileDelete.delete();
    }

    /**
     * Times are epoch milliseconds passed as the beginTime and endTime extras. If no installed app
     * handles the intent, startActivity throws ActivityNotFoundException.
     */
    public static void addEventToCalendar(Context context, long startTime, long endTime, String title, String description){
        Intent i = new Intent(Intent.ACTION_EDIT);
        i.setType("vnd.android.cursor.item/event");
        i.putExtra( "title", title);
        i.putExtra( "description", description);

        i.putExtra("beginTime", startTime);
        i.putExtra("endTime", endTime);

        context.startActivity(i);
    }

    /**
     * The inverse of dpToPx without rounding: 30 px at density 2.0 gives 15.0.
     */
    public static float pixelsToDp(Context context, float pixels) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /**
     * setCanceledOnTouchOutside stops outside touches only. The back key can still close the
     * dialog, and then the handler never gets a message.
     */
    public static void showAlertDialog(Context context, String title, String message, final Handler handler) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_dialog);
        dialog.setCanceledOnTouchOutside(false);

        CustomTextView txtTitle = (CustomTextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        CustomTextView txtMessage = (CustomTextView) dialog.findViewById(R.id.txt_message);

        // Replaces the two-character sequence backslash and n with a real line break, so escaped
        // newlines in server text show as line breaks. A null message throws NullPointerException.
        txtMessage.setText(message.replace("\\n", System.getProperty("line.separator")));
        // Lets a long message scroll inside its text view instead of being cut off.
        txtMessage.setMovementMethod(new ScrollingMovementMethod());
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (handler != null) {
                    // The message is queued, so the handler runs after this click returns, when
                    // the dialog is already dismissed.
                    handler.sendEmptyMessage(0);
                }
            }
        });

        dialog.show();
    }

    /**
     * Unlike showAlertDialog, the message is set as given, without turning escaped newlines into
     * line breaks. btn_1 acts as cancel and btn_2 as OK, and each one skips a null handler.
     */
    public static void showTwoButtonAlertDialog(Context context, String title, String message, String cancelText, String okText, final Handler cancelHandler,  final Handler okHandler) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_dialog_two_button);
        dialog.setCanceledOnTouchOutside(false);

        CustomTextView txtTitle = (CustomTextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        CustomTextView txtMessage = (CustomTextView) dialog.findViewById(R.id.txt_message);
        txtMessage.setText(message);

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_1);
        btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelHandler != null) {
                    cancelHandler.sendEmptyMessage(0);
                }
            }
        });

        Button btnOk= (Button) dialog.findViewById(R.id.btn_2);
        btnOk.setText(okText);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okHandler != null) {
                    okHandler.sendEmptyMessage(0);
                }
            }
        });


        dialog.show();
    }

    /**
     * Same contract as showAlertDialog, with one button whose label comes from the caller and no
     * newline replacement.
     */
    public static void showAlertDialogAppSetting(Context context, String title, String message, String buttonText, final Handler handler) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_dialog_app_setting);
        dialog.setCanceledOnTouchOutside(false);

        CustomTextView txtTitle = (CustomTextView) dialog.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        CustomTextView txtMessage = (CustomTextView) dialog.findViewById(R.id.txt_message);
        txtMessage.setText(message);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_go);
        btnOk.setText(buttonText);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });

        dialog.show();
    }

    /**
     * Each Dexter token is resolved exactly once, by continuing or cancelling the request, through
     * the two buttons.
     */
    public static void showPermissionRationale(final PermissionToken token, Context context, String title, String message) {

        // Below API 17 nothing is shown, and the token is neither continued nor cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Dismiss a rationale dialog that is still showing
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // API 21 and up get the Material light alert theme; older versions use the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= 21)
                builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                builder = new AlertDialog.Builder(context);
            // Without cancelling, back and outside touches cannot close the dialog, so the only
            // ways out are the buttons that resolve the token.
            builder.setCancelable(false);

            // The title is wrapped in bold tags and read as HTML, so markup characters in the
            // title are read as markup too.
            builder.setTitle(Html.fromHtml("<b>"+title+"</b>"));
            builder.setMessage(message);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface fdialog, int which) {
                    fdialog.dismiss();
                    token.cancelPermissionRequest();
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface fdialog, int which) {
                    fdialog.dismiss();
                    token.continuePermissionRequest();
                }
            });
            // The dialog is stored in the static field so the next call can dismiss it.
            dialog = builder.create();
            dialog.show();

        }

    }

    //function hide softkeyboard
    public static void hideSoftKeyboard(Activity activity, View view) {
        // Uses the window token of the given view, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //set up UI and hide keyboard whens click outside EditText or ListView
    public static void setupUI(final Activity activity, View view) {
        // EditText is skipped so that touching a field does not close its own keyboard. Returning
        // false leaves the touch to the view's normal handling, such as clicks.
        if (!(view instanceof EditText) && !(view instanceof ListView)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity, v);
                    return false;
                }

            });
        }

        // ListView is a ViewGroup, so the rows present at call time still get listeners; rows
        // created later do not.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(activity, innerView);
            }
        }
    }

    //set up UI and hide keyboard whens click outside , and get gesture touch'
    public static void setupUISwipe(final Activity activity, View view, final GestureDetector gestureDetector) {
        if (!(view instanceof ListView)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    hideSoftKeyboard(activity, v);

                    // When the detector consumes the event and returns true, the view's own touch
                    // handling, including clicks, does not run.
                    return gestureDetector.onTouchEvent(event);
                }

            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUISwipe(activity, innerView, gestureDetector);
            }
        }
    }


    public static void requestResendAuthenCode(Context context, String mEmail, String mUserSubscriberId, String mAuthenCode, String mSchoolId, String mUserId) {


        // mContext is set only on this branch, so without a connection the shared field keeps its
        // previous value.
        if (ConnectionUtils.isConnectInternet) {
            mContext = context;

            String mURL = APIHelper.genAPI(APIConstant.API.API_FORGOT_PASSWORD);
            List<NameValuePair> mArrParamForgotPassword = APIHelper.getContentForgotPassword(mEmail, mUserSubscriberId, mAuthenCode, mSchoolId, mUserId);

            // The reply goes to mHandlerForgotPasswordRequest, which reads mContext, so mContext
            // has to be stored first, as it is in the line above.
            ConnectionUtils.ExecuteHttpPostThread mThreadForgotPassword = new ConnectionUtils.ExecuteHttpPostThread(mContext, mHandlerForgotPasswordRequest, mURL, mArrParamForgotPassword, false);
            mThreadForgotPassword.execute();

        } else {
            showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
        }

    }

    /**
     * Clears six static user fields to empty strings; UserInfoModel.deviceId is left as it is.
     * Uses its parameter, not the static mContext.
     */
    public static void logout(Context mContext){
        UserInfoModel.userId = "";
        UserInfoModel.userEmail = "";
        UserInfoModel.userLoginEmail = "";
        UserInfoModel.userSecondaryEmail = "";
        UserInfoModel.userSubscriberId = "";
        UserInfoModel.userType = "";

        // A context that is not an Activity throws ClassCastException here.
        Activity activity = (Activity) mContext;

        Intent mIntentToLogin = new Intent(mContext, TabLoginAndRegister.class);
        activity.startActivity(mIntentToLogin);
        // Finishing after starting the login screen removes the current screen from the back
        // stack.
        activity.finish();
    }

    /**
     * Handles only quot, apos, amp, lt, gt and the named entities from U+00A1 to U+00FF. Numeric
     * references such as &#39;, and nbsp, stay unchanged.
     */
    public static String decodeHTMLEntities(String string){
        // Each replacement runs on the output of the ones before it. For example, "&amp;lt;"
        // becomes "&lt;" and then "<", because &amp; is handled before &lt;. The patterns hold no
        // regex metacharacters, so replaceAll matches them literally. A null string throws
        // NullPointerException.
        return string.replaceAll("&quot;", "\"").replaceAll("&apos;", "'")
                .replaceAll("&amp;", "&").replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">").replaceAll("&iexcl;", "\u00A1")
                .replaceAll("&cent;", "\u00A2").replaceAll("&pound;", "\u00A3")
                .replaceAll("&curren;", "\u00A4").replaceAll("&yen;", "\u00A5")
                .replaceAll("&brvbar;", "\u00A6").replaceAll("&sect;", "\u00A7")
                .replaceAll("&uml;", "\u00A8").replaceAll("&copy;", "\u00A9")
                .replaceAll("&ordf;", "\u00AA").replaceAll("&laquo;", "\u00AB")
                .replaceAll("&not;", "\u00AC").replaceAll("&shy;", "\u00AD")
                .replaceAll("&reg;", "\u00AE").replaceAll("&macr;", "\u00AF")
                .replaceAll("&deg;", "\u00B0").replaceAll("&plusmn;", "\u00B1")
                .replaceAll("&sup2;", "\u00B2").replaceAll("&sup3;", "\u00B3")
                .replaceAll("&acute;", "\u00B4").replaceAll("&micro;", "\u00B5")
                .replaceAll("&para;", "\u00B6").replaceAll("&middot;", "\u00B7")
                .replaceAll("&cedil;", "\u00B8").replaceAll("&sup1;", "\u00B9")
                .replaceAll("&ordm;", "\u00BA").replaceAll("&raquo;", "\u00BB")
                .replaceAll("&frac14;", "\u00BC").replaceAll("&frac12;", "\u00BD")
                .replaceAll("&frac34;", "\u00BE").replaceAll("&iquest;", "\u00BF")
                .replaceAll("&times;", "\u00D7").replaceAll("&divide;", "\u00F7")
                .replaceAll("&Agrave;", "\u00C0").replaceAll("&Aacute;", "\u00C1")
                .replaceAll("&Acirc;", "\u00C2").replaceAll("&Atilde;", "\u00C3")
                .replaceAll("&Auml;", "\u00C4").replaceAll("&Aring;", "\u00C5")
                .replaceAll("&AElig;", "\u00C6").replaceAll("&Ccedil;", "\u00C7")
                .replaceAll("&Egrave;", "\u00C8").replaceAll("&Eacute;", "\u00C9")
                .replaceAll("&Ecirc;", "\u00CA").replaceAll("&Euml;", "\u00CB")
                .replaceAll("&Igrave;", "\u00CC").replaceAll("&Iacute;", "\u00CD")
                .replaceAll("&Icirc;", "\u00CE").replaceAll("&Iuml;", "\u00CF")
                .replaceAll("&ETH;", "\u00D0").replaceAll("&Ntilde;", "\u00D1")
                .replaceAll("&Ograve;", "\u00D2").replaceAll("&Oacute;", "\u00D3")
                .replaceAll("&Ocirc;", "\u00D4").replaceAll("&Otilde;", "\u00D5")
                .replaceAll("&Ouml;", "\u00D6").replaceAll("&Oslash;", "\u00D8")
                .replaceAll("&Ugrave;", "\u00D9").replaceAll("&Uacute;", "\u00DA")
                .replaceAll("&Ucirc;", "\u00DB").replaceAll("&Uuml;", "\u00DC")
                .replaceAll("&Yacute;", "\u00DD").replaceAll("&THORN;", "\u00DE")
                .replaceAll("&szlig;", "\u00DF").replaceAll("&agrave;", "\u00E0")
                .replaceAll("&aacute;", "\u00E1").replaceAll("&acirc;", "\u00E2")
                .replaceAll("&atilde;", "\u00E3").replaceAll("&auml;", "\u00E4")
                .replaceAll("&aring;", "\u00E5").replaceAll("&aelig;", "\u00E6")
                .replaceAll("&ccedil;", "\u00E7").replaceAll("&egrave;", "\u00E8")
                .replaceAll("&eacute;", "\u00E9").replaceAll("&ecirc;", "\u00EA")
                .replaceAll("&euml;", "\u00EB").replaceAll("&igrave;", "\u00EC")
                .replaceAll("&iacute;", "\u00ED").replaceAll("&icirc;", "\u00EE")
                .replaceAll("&iuml;", "\u00EF").replaceAll("&eth;", "\u00F0")
                .replaceAll("&ntilde;", "\u00F1").replaceAll("&ograve;", "\u00F2")
                .replaceAll("&oacute;", "\u00F3").replaceAll("&ocirc;", "\u00F4")
                .replaceAll("&otilde;", "\u00F5").replaceAll("&ouml;", "\u00F6")
                .replaceAll("&oslash;", "\u00F8").replaceAll("&ugrave;", "\u00F9")
                .replaceAll("&uacute;", "\u00FA").replaceAll("&ucirc;", "\u00FB")
                .replaceAll("&uuml;", "\u00FC").replaceAll("&yacute;", "\u00FD")
                .replaceAll("&thorn;", "\u00FE").replaceAll("&yuml;", "\u00FF");

    }

    public static boolean validateEmail(String email) {
        // matches() needs the whole string to fit the pattern, so leading or trailing spaces fail.
        // A null email throws NullPointerException.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns nothing and caches the result in UserInfoModel.deviceId. Once that is non-empty,
     * later calls do nothing, and logout does not clear it.
     */
    public static void getDeviceId(Context mContext){
        if(UserInfoModel.deviceId == null || UserInfoModel.deviceId.equalsIgnoreCase("")) {
            UserInfoModel.deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Parses in the default time zone. On a ParseException it returns the current time, because
     * date already holds new Date() before parse runs. DateFormat.parse needs only a matching
     * prefix, so text after the seconds is ignored.
     */
    public static Date convertLinuxDateTime(String modified_time) {

        SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateForm.parse(modified_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same fallback to the current time. Because only a prefix must match, a full date-time string
     * also parses here, and its time part is dropped.
     */
    public static Date convertLinuxDate(String modified_time) {

        SimpleDateFormat dateForm = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = dateForm.parse(modified_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}

/*
 * Shows the server's terms text read-only inside the slide-menu flow. onCreateView posts one
 * request to the terms API on a ConnectionUtils.ExecuteHttpPostThread. Its reply comes back to
 * mHandlerRequest, which extracts the terms, decodes them, wraps them in a styled HTML page and
 * loads that page into the WebView. The menu icon toggles the slide menu, and onResume records
 * this page as the current menu entry.
 */
package com.brasazo.snac.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Settings page "View Terms & Condition": the terms fetched from the server, read-only in a
 * WebView, as TermAndConditionsActivity shows them on first launch but inside the slide menu and
 * without the accept button.
 */
public class TermAndConditionsFragment extends Fragment {
    private Context context;
    private WebView wvContentTerm;
    private boolean isOpenMenu = false;

    /**
     * what 1 carries the reply body, 2 a failed connection.
     */
    private Handler mHandlerRequest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String strTerm = (String) msg.obj;

                    // The reply body is reduced to the terms text first and only then decoded, so
                    // the decoded result goes straight into the page body.
                    strTerm = APIHelper.parseTermAndConditionInfo(strTerm);
                    strTerm = CommonUtils.decodeHTMLEntities(strTerm);

                    StringBuilder stringBuilder = new StringBuilder();
                    // The inline style gives every part of the body white text on a dark grey
                    // background.
                    stringBuilder.append("<html><head><style type=\"text/css\">body{color: #fff; background-color: #333333;}");
                    stringBuilder.append("</style></head><body>");
                    stringBuilder.append(strTerm);
                    stringBuilder.append("</body></html>");

                    // With a null base URL and a null history URL, the page is loaded from this
                    // string alone, as UTF-8 HTML.
                    wvContentTerm.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "UTF-8", null);
                    break;
                case 2:
                    CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                            "No/Intermittent internet connection. Please verify and try again.", null);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting_term_and_condition, null);
        context = getActivity();

        wvContentTerm = (WebView) view.findViewById(R.id.content_term);

        ImageView icoMenu = (ImageView) view.findViewById(R.id.ico_menu);
        icoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on each tap, so taps alternate between opening and closing the
                // menu, starting with opening.
                isOpenMenu = !isOpenMenu;
                if (isOpenMenu) {
                    CommonUtils.showSlideMenu(TermAndConditionsFragment.this);
                } else {
                    CommonUtils.closeSlideMenu(TermAndConditionsFragment.this);
                }
            }
        });

        // The request goes out only once, when the view is created. When offline, the alert is
        // shown and the WebView stays empty until the view is created again.
        if (ConnectionUtils.isConnectInternet) {
            String uri = APIHelper.genAPI(APIConstant.API.API_TERM_AND_CONDITION);
            List<NameValuePair> postContent = APIHelper.getContentTermAndCondition();
            new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerRequest, uri, postContent, false).execute();
        } else {
            CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        Notification.isNotificationActive = false;
        // Marks menu entry 11 as the current one while this page is shown.
        MenuListItems.curMenuSelection = 11;
        super.onResume();
    }
}

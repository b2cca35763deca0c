/*
 * Builds the FAQ screen. It first loads a portal page into a WebView and, when the connectivity
 * flag is set, starts a background HTTP POST to the FAQ API. The result comes back on
 * mHandlerRequest. Message code 1 carries the response text, which is parsed, wrapped in a styled
 * HTML page and shown in the same WebView. Code 2 shows a connection alert. When the device is
 * offline, that same alert is shown straight away and no request is sent.
 */
package com.brasazo.snac.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class FAQ extends Fragment {
    private Context context;

    private WebView webView;
    private boolean isOpenMenu = false;

    /**
     * Receives the request thread's result on the thread that created it. Code 1 means a response
     * string arrived, and code 2 means the connection failed. Any other code is ignored.
     */
    private Handler mHandlerRequest = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;

                    // Parse data
                    String result = APIHelper.parseFAQ(data);
                    // The parsed text has its HTML entities decoded and is placed in a minimal
                    // page with black text on a light grey background.
                    result = "<html><head><style type=\"text/css\">body{color: #000; background-color: #e6e6e7;}</style></head><body>" + CommonUtils.decodeHTMLEntities(result) + "</body></html>";
                    // The page replaces whatever the WebView loaded at creation, including the
                    // portal URL; loaded with a base URL, its style's '#' colours are not read as
                    // a URL fragment.
                    webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);

                    break;
                case 2:
                    // This is the same alert as the offline branch in onCreateView, so a failed
                    // request looks the same as having no connection.
                    CommonUtils.showAlertDialog(context,
                            context.getString(R.string.alert_message),
                            "No/Intermittent internet connection. Please verify and try again.",
                            null);
                    break;
            }
        }
    };

    /**
     * Initialize view components.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_faq, null);
        // The handler and the request thread both use this context, so it must be set before the
        // thread starts below.
        context = rootView.getContext();
        webView = (WebView) rootView.findViewById(R.id.wv_school);
        ImageView icoMenu = (ImageView) rootView.findViewById(R.id.ico_menu);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FAQWebViewClient());
        // This page is visible only until a successful API response replaces it.
        webView.loadUrl("https://app-portal.example/faq/view-app-android");

        icoMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isOpenMenu = !isOpenMenu;
                if (isOpenMenu) {
                    CommonUtils.showSlideMenu(FAQ.this);
                } else {
                    CommonUtils.closeSlideMenu(FAQ.this);
                }
            }
        });

        // This reads a static connectivity flag rather than probing the network, so a stale flag
        // still lets the request start. A failure then arrives later as message code 2.
        if (ConnectionUtils.isConnectInternet) {
            String url = APIHelper.genAPI(APIConstant.API.API_GET_FAQ);
            List<NameValuePair> contentFAQ = APIHelper.getContentFAQ();

            // The thread is given the handler so that its outcome can come back to handleMessage.
            // execute() returns at once, and the view is returned before any response arrives.
            ConnectionUtils.ExecuteHttpPostThread th = new ConnectionUtils.ExecuteHttpPostThread(this.context, this.mHandlerRequest, url,
                    contentFAQ);

            th.execute();
        } else {
            CommonUtils.showAlertDialog(context,
                    context.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.",
                    null);

        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        Notification.isNotificationActive = false;
        // Marks menu item 12 as selected whenever this screen comes to the front.
        MenuListItems.curMenuSelection = 12;
        super.onResume();
    }

    /**
     * WebView client of the FAQ web view
     */
    private class FAQWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open in this WebView rather than in an external app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // No extra work is done when a page finishes; only the default handling runs.
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
            error.getCertificate();
        }
    }
}

/*
 * Shows the terms and conditions fetched from the server in a WebView and lets the user accept
 * them, which opens the login tabs and closes this screen. The request starts in onCreate when the
 * device is online. Its reply arrives through mHandlerRequest, which turns the parsed text into a
 * small styled HTML page.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class TermAndConditionsActivity extends Activity {

    private Context context;
    private WebView wvContentTerm;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_term_and_condition);

        wvContentTerm = (WebView) findViewById(R.id.content_term);

        context = this;
        CommonUtils.getDeviceId(context);
        Button btnAccept = (Button) findViewById(R.id.btn_i_agree);
        btnAccept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Accepting does not wait for the terms to load and writes nothing here; it only
                // moves on to TabLoginAndRegister.
                startActivity(new Intent(TermAndConditionsActivity.this, TabLoginAndRegister.class));
                TermAndConditionsActivity.this.finish();
            }
        });

        // check connection
        ConnectionUtils.checkConnectInternet(this);

        // register the check change Internet connection
        ConnectionUtils.registerCheckStateInternetConnection(this);

        // If the device is offline at creation, no request is made and the WebView stays empty
        // until the screen is opened again.
        if (ConnectionUtils.isConnectInternet)
        {
            // call downloadTermCondition API
            String uri = APIHelper.genAPI(APIConstant.API.API_TERM_AND_CONDITION);
            List<NameValuePair> postContent = APIHelper.getContentTermAndCondition();
            new ConnectionUtils.ExecuteHttpPostThread(TermAndConditionsActivity.this, mHandlerRequest, uri, postContent, false).execute();
        }
        else
        {
            CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
        }

        super.onCreate(savedInstanceState);
    }

    private Handler mHandlerRequest = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // --Connection to the server had been established by
                // Background
                case 1:
                    String strTerm = (String) msg.obj;

                    // The reply is parsed down to the terms text first, and entities are decoded
                    // only on that text before it is embedded as markup.
                    strTerm = APIHelper.parseTermAndConditionInfo(strTerm);
                    strTerm = CommonUtils.decodeHTMLEntities(strTerm);

                    StringBuilder stringBuilder = new StringBuilder();
                    // An inline style gives white text on a dark grey page, wrapping the terms
                    // body in a full HTML document, loaded with a base URL so that the colours'
                    // '#' is not read as a URL fragment.
                    stringBuilder.append("<html><head><style type=\"text/css\">body{color: #fff; background-color: #333333;}");
                    stringBuilder.append("</style></head><body>");
                    stringBuilder.append(strTerm);
                    stringBuilder.append("</body></html>");

                    wvContentTerm.loadDataWithBaseURL(null, stringBuilder.toString(), "text/html", "UTF-8", null);

                    break;
                // A failed request shows the same offline alert as the offline path in onCreate.
                case 2: // -- Connection Failed
                    CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                            "No/Intermittent internet connection. Please verify and try again.", null);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // unregister the Internet connection
        ConnectionUtils.unregisterCheckStateInternetConnection(this);

        // Stops the connectivity watcher registered in onCreate.
        super.onDestroy();
    }
}

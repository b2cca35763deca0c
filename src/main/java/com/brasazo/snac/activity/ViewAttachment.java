/*
 * Loads the address from the "WebSite" extra into a WebView and shows the loading spinner until
 * the page finishes. A null or empty address hides the spinner without loading anything. An
 * offline device does the same and also shows an alert.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

/**
 * Shows a notification's attachment, whose address comes in the "WebSite" extra, in a WebView.
 * "Close" or the back key returns to the notification, which then reloads its detail.
 */
public class ViewAttachment extends Activity {

    private Context context;
    private WebView wvAttachment;
    private ProgressBar pbLoadingWebPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attachment);
        context = ViewAttachment.this;

        wvAttachment = (WebView) findViewById(R.id.wv_attachment);
        pbLoadingWebPage = (ProgressBar) findViewById(R.id.pb_loading_web);

        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The client is set before loadUrl so that the first page's onPageFinished reaches it. It
        // also keeps followed links inside this WebView.
        wvAttachment.setWebViewClient(new AttachmentWebViewClient());

        String webSite = getIntent().getStringExtra("WebSite");

        // With a null or empty address the page stays blank, and the spinner is hidden because no
        // page will finish.
        if (webSite == null || webSite.equalsIgnoreCase("")) {
            pbLoadingWebPage.setVisibility(View.GONE);
        } else if (ConnectionUtils.isConnectInternet) {
            wvAttachment.loadUrl(webSite);
        } else {
            pbLoadingWebPage.setVisibility(View.GONE);
            CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                    "No/Intermittent internet connection. Please verify and try again.", null);
        }
    }

    private class AttachmentWebViewClient extends WebViewClient {
        /**
         * Called for each page that finishes, including followed links; hiding an already hidden
         * spinner does nothing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pbLoadingWebPage.setVisibility(View.GONE);
        }
    }
}

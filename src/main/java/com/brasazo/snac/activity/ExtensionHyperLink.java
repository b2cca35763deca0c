/*
 * Shows a web page inside the fragment, with the title and address read from static fields of
 * UserInfoModel. The WebView runs JavaScript, has zoom controls, and opens every link in place
 * through HyperLinkWebViewClient. That client hides the loading spinner once a page finishes. The
 * menu icon opens or closes the slide menu on alternate taps. onResume clears the notification
 * flag and resets the menu selection.
 */
package com.brasazo.snac.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;

public class ExtensionHyperLink extends Fragment {
    private ProgressBar pbLoadingWebPage;
    /**
     * Counts only this fragment's own icon taps; it starts false, so the first tap opens the menu.
     */
    private boolean isOpenMenu = false;

    /**
     * Initialize view components.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_extension_hyperlink, null);
        WebView wvLink = (WebView) rootView.findViewById(R.id.wv_hyperlink);
        pbLoadingWebPage = (ProgressBar) rootView.findViewById((R.id.pb_loading_web));
        ImageView icoMenu = (ImageView) rootView.findViewById(R.id.ico_menu);
        CustomTextView tvTitle = (CustomTextView) rootView.findViewById(R.id.tv_title);
        // The title and URL are static values, so they must already be set before this view is
        // created.
        tvTitle.setText(UserInfoModel.hyperlinkName);
        wvLink.getSettings().setJavaScriptEnabled(true);
        wvLink.getSettings().setBuiltInZoomControls(true);
        wvLink.setWebViewClient(new HyperLinkWebViewClient());
        wvLink.loadUrl(UserInfoModel.hyperlinkUrl);
        icoMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flips on each tap: false becomes true and opens the menu, and the next tap gives
                // false and closes it.
                isOpenMenu = !isOpenMenu;
                if (isOpenMenu) {
                    CommonUtils.showSlideMenu(ExtensionHyperLink.this);
                } else {
                    CommonUtils.closeSlideMenu(ExtensionHyperLink.this);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Stores -1 as the menu selection, whereas FAQ stores its own index, 12.
        Notification.isNotificationActive = false;
        MenuListItems.curMenuSelection = -1;
        super.onResume();
    }

    /**
     * WebView client of the hyperlink web view
     */
    private class HyperLinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation here instead of
            // handing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing here makes the bar visible again, so it only marks the first load.
            pbLoadingWebPage.setVisibility(View.GONE);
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

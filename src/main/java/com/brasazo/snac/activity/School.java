/*
 * Shows the page whose URL is passed under the WebSite argument in a WebView, with JavaScript and
 * built-in zoom controls enabled. The inner client keeps link navigation inside the same WebView,
 * hides the progress bar once a page finishes loading, and cancels loads that hit an SSL error.
 * The menu icon toggles the slide menu, and isOpenMenu tracks its state.
 */
package com.brasazo.snac.activity;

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
import com.brasazo.snac.utils.CommonUtils;

public class School extends Fragment {
	private ProgressBar pbLoadingWebPage;
	/**
	 * Flipped on each tap of the menu icon. True means the last tap opened the slide menu.
	 */
	private boolean isOpenMenu = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_school, null);
		WebView webviewSchool = (WebView) v.findViewById(R.id.wv_school);
		pbLoadingWebPage = (ProgressBar) v.findViewById(R.id.pb_loading_web);
		ImageView menuIcon = (ImageView) v.findViewById(R.id.ico_menu);

		webviewSchool.getSettings().setJavaScriptEnabled(true);
		webviewSchool.getSettings().setBuiltInZoomControls(true);
		webviewSchool.setWebViewClient(new SchoolWebViewClient());
		Bundle data = getArguments();
		// Without arguments nothing is loaded, so the progress bar stays visible.
		if (data != null) {
			String webSite = data.getString("WebSite");
			webviewSchool.loadUrl(webSite);
		}

		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOpenMenu = !isOpenMenu;
				if(isOpenMenu) {
					CommonUtils.showSlideMenu(School.this);
				} else {
					CommonUtils.closeSlideMenu(School.this);
				}
			}
		});
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		Notification.isNotificationActive = false;
		// Resets MenuListItems.curMenuSelection to -1 each time this screen resumes.
		MenuListItems.curMenuSelection = -1;
		super.onResume();
	}

	private class SchoolWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pbLoadingWebPage.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			// The error is cancelled, so the page that raised it is not loaded.
			handler.cancel();
		}
	}

}

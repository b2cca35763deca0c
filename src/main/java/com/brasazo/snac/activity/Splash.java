/*
 * Shows the splash layout for four seconds, then opens the terms screen on a first launch or the
 * login tabs otherwise, and finishes so Back does not return here.
 */
package com.brasazo.snac.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brasazo.snac.R;
import com.brasazo.snac.utils.PreferenceUtils;

public class Splash extends Activity{

	private static final int STOP_SPLASH = 0;
	private static final long SPLASHTIME = 4000;

	private Handler splashHandler = new Handler()
	{			
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == STOP_SPLASH)
			{
				// A missing preference counts as a first launch, so a fresh install always goes to
				// the terms screen.
				boolean isFirstTimeLaunch = PreferenceUtils.getBoolean(Splash.this, "FirstTimeLaunchApp", true);

				if (isFirstTimeLaunch)
					startActivity(new Intent(Splash.this, TermAndConditionsActivity.class));
				else
					startActivity(new Intent(Splash.this, TabLoginAndRegister.class));
				finish();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);	 
		Message msg = new Message();
		msg.what = STOP_SPLASH; 
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);
	}

	@Override
	protected void onDestroy()
	{
		// Back or a rotation ends this splash: its pending message must not open the next screen.
		splashHandler.removeMessages(STOP_SPLASH);
		super.onDestroy();
	}
}

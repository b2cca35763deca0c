/*
 * Turns each incoming data push into two broadcasts, a vibration, the default notification sound
 * and a status-bar notification that opens SliderMenu. onMessageReceived reads the payload and
 * stores the unread total in NotificationInfoModel. Only when a message text is present does it go
 * on, picking generateNotification_O on Android O and later or generateNotification before that.
 * Both builders share the static counter id, which gives every notification its own notification
 * ID and PendingIntent request code.
 */
package com.brasazo.snac;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brasazo.snac.activity.SliderMenu;
import com.brasazo.snac.model.NotificationInfoModel;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMessagingService";
	/**
	 * Static, so the count carries across service instances in the same process; the reset checks
	 * in both builders keep it below Integer.MAX_VALUE.
	 */
	private static int id = 0;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> messageData = remoteMessage.getData();

		String message = messageData.get("message");
		String title = messageData.get("title");
		String notificationID = messageData.get("notification_id");
		String ssmID = messageData.get("ssmid");
		String schoolID = messageData.get("school_id");
		String type = messageData.get("type");
		String strTotalUnread = messageData.get("total_unread");

		// A missing total_unread resets the shared count to 0; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException, which leaves this method before any
		// notification is shown.
		if (strTotalUnread != null)
			NotificationInfoModel.totalUnRead = Integer.parseInt(strTotalUnread);
		else
			NotificationInfoModel.totalUnRead = 0;

		// A null or empty message skips every broadcast, alert and notification, so only the
		// unread count above is updated.
		if (message != null && !message.equals("")) {

			// Sending Event to Show Notification Count
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.brasazo.snac.PUSH_NOTIFICATION");
			broadcastIntent.putExtra("message", message);
			broadcastIntent.putExtra("notification_id", notificationID);
			broadcastIntent.putExtra("ssmid", ssmID);
			broadcastIntent.putExtra("school_id", schoolID);
			broadcastIntent.putExtra("type", type);
			sendBroadcast(broadcastIntent);

			// Sending notification event to update unread notification count notify bell
			Intent notificationIntent = new Intent();
			// Carries no extras, so receivers can react only to the event itself; the payload
			// fields travel in the broadcast above.
			notificationIntent.setAction("com.brasazo.snac.intent.action.NOTIFICATION");
			this.sendBroadcast(notificationIntent);

			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null) {
				// Vibrates for 500 ms on its own, apart from any vibration pattern the
				// notification or channel applies later.
				v.vibrate(500);
			}

			//Sound
			try {
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// getRingtone can return null, so r.play() may throw; the catch keeps a failed
				// sound from stopping the notification below.
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Notification channels exist only from API 26, so the channel-based builder is chosen
			// only there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				generateNotification_O(MyFirebaseMessagingService.this, title, message, notificationID, ssmID, schoolID, type);
			} else {
				generateNotification(MyFirebaseMessagingService.this, title, message, notificationID, ssmID, schoolID, type);
			}
		}
	}

	/**
	 * Creates the notification channel and shows a notification containing the received FCM message.
	 *
	 * @param title   notification title.
	 * @param message FCM message body received.
	 */
	@android.annotation.TargetApi(android.os.Build.VERSION_CODES.O)
	private void generateNotification_O(Context context, String title, String message, String notificationID, String ssmID, String schoolID, String type) {

		// Must match the ID passed to the builder below; calling createNotificationChannel again
		// with an existing ID does not change its importance or vibration settings.
		String channelID = "snac_channel_id";
		String channelName = "snac_channel_name";
		NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(Color.RED);

		notificationChannel.enableVibration(true);
		notificationChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (notificationManager != null) {
			notificationManager.createNotificationChannel(notificationChannel);
		}

		Intent resultIntent = new Intent(context, SliderMenu.class);
		// IsShowNotification is set only for a non-null ssmid other than "-7" or "0"; the other
		// extras are copied as received, null included.
		if (ssmID != null && !ssmID.equalsIgnoreCase("-7") && !ssmID.equalsIgnoreCase("0")) {
			resultIntent.putExtra("IsShowNotification", true);
		}
		resultIntent.putExtra("notification_id", notificationID);
		resultIntent.putExtra("ssmid", ssmID);
		resultIntent.putExtra("school_id", schoolID);
		resultIntent.putExtra("type", type);
		// CLEAR_TASK together with NEW_TASK starts SliderMenu in a fresh task, discarding any
		// activities already in it.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The reset keeps id++ from overflowing: at id = MAX_VALUE - 2 no reset happens and id
		// becomes MAX_VALUE - 1; the next call sees that value and restarts from 0.
		if (id > Integer.MAX_VALUE - 2) {
			id = 0;
		}

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_push_notification);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextColor(R.id.title, context.getResources().getColor(R.color.dark_grey));
		contentView.setTextViewText(R.id.text, message);

		// setNumber takes id before the increment, while the request code and notify call below
		// take it after: with id = 0 the number is 0 and both the PendingIntent and the
		// notification get 1. Sound is null because onMessageReceived has already played it.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.snac_white_48dp)
				.setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 })
				.setSound(null)
				.setContent(contentView)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
				.setAutoCancel(false)
				.setNumber(id++);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntentWithParentStack(resultIntent);
		// A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
		// extras of an earlier notification's PendingIntent.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);

		Notification notification = notificationBuilder.build();
		// Added after build, this flag overrides setAutoCancel(false), so tapping the notification
		// dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (notificationManager != null) {
			notificationManager.notify(id, notification);//Notification Number
		}
	}

	/**
	 * Works like generateNotification_O, with the same intent, id handling and auto-cancel, but
	 * creates no channel. It starts with the standard title and text and swaps in the custom view
	 * and white icon only on Lollipop and later.
	 */
	private void generateNotification(Context context, String title, String message, String notificationID, String ssmID, String schoolID, String type) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent resultIntent = new Intent(context, SliderMenu.class);
		if (ssmID != null && !ssmID.equalsIgnoreCase("-7") && !ssmID.equalsIgnoreCase("0")) {
			resultIntent.putExtra("IsShowNotification", true);
		}
		resultIntent.putExtra("notification_id", notificationID);
		resultIntent.putExtra("ssmid", ssmID);
		resultIntent.putExtra("school_id", schoolID);
		resultIntent.putExtra("type", type);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		if (id > Integer.MAX_VALUE - 2) {
			id = 0;
		}

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_push_notification);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher) // notification icon
				.setContentTitle(title) // title for notification
				.setContentText(message)// message for notification
				.setNumber(id++);

		contentView.setTextViewText(R.id.title, title);
		contentView.setTextColor(R.id.title, context.getResources().getColor(R.color.dark_grey));
		contentView.setTextViewText(R.id.text, message);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setContent(contentView).setSmallIcon(R.drawable.snac_white_48dp);
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntentWithParentStack(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);

		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (notificationManager != null) {
			notificationManager.notify(id, notification);//Notification Number
		}

	}
}

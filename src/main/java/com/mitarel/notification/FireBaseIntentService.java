/*
 * Turns incoming Firebase pushes into system notifications by two routes. The zzm override reads
 * the gcm.notification.* extras of the raw intent: a noType of "Update" stores the push through
 * NoteDBAdapter and targets HomeActivity at position "0", while "general" targets
 * NotificationActivity with title, body and image extras. It then tries to download the icon image
 * as the large icon and posts the notification. onMessageReceived instead takes the RemoteMessage
 * body and hands it to sendNotification, which posts a plain notification with sound that opens
 * HomeActivity. Both routes post under notification id 0 with request code 0, so a newer
 * notification replaces an older one.
 */
package com.mitarel.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mitarel.R;
import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.utils.UrlConstants;
import com.mitarel.database.NoteDBAdapter;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FireBaseIntentService extends FirebaseMessagingService {

	// Builds a notification directly from the raw FCM intent extras
	@Override
	public void zzm(Intent data) {
		// Date saved with each Update push, formatted as yyyy-MM-dd in the device's default time
		// zone.
		String currentDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(Calendar.getInstance().getTime());
		System.out.println("start COMPLETE NOTIFICATION " + data.getExtras());
		// A push of any other type opens HomeActivity on its default page.
		Intent intent = new Intent(FireBaseIntentService.this, HomeActivity.class);
		// The adapter is created for every push but used only in the Update branch, which opens
		// it, inserts one row and closes it again.
		NoteDBAdapter noteDB = new NoteDBAdapter(getApplicationContext());
		// The match ignores case, so "UPDATE" and "update" both take this branch.
		if (data.getStringExtra("gcm.notification.noType").toString()
				.equalsIgnoreCase("Update")) {
			if (data.hasExtra("gcm.notification.icon")) { // update availibiliy
				noteDB.open();
				intent = new Intent(FireBaseIntentService.this,
						HomeActivity.class);
				// Position is passed as a String, so the receiver has to read it with
				// getStringExtra.
				intent.putExtra("position", "0");
				// Arguments go in the order body, description, icon, noType, date.
				noteDB.insertNotification(
						data.getStringExtra("gcm.notification.body"), data
								.getStringExtra("gcm.notification.description"),
						data.getStringExtra("gcm.notification.icon"), data
								.getStringExtra("gcm.notification.noType"),
						currentDate);
				noteDB.close();
			} else { // update availibiliy
				noteDB.open();
				intent = new Intent(FireBaseIntentService.this,
						HomeActivity.class);
				intent.putExtra("position", "0");
				// Without an icon the row stores the four-letter string "null", not a Java null.
				noteDB.insertNotification(
						data.getStringExtra("gcm.notification.body"), data
								.getStringExtra("gcm.notification.description"),
						"null", data.getStringExtra("gcm.notification.noType"),
						currentDate);
				noteDB.close();
			}
		} else if (data.getStringExtra("gcm.notification.noType").toString()
				.equalsIgnoreCase("general")) {// general notification
										// availibiliy
			intent = new Intent(FireBaseIntentService.this,
					NotificationActivity.class);
			// The "null" string in the else branch reaches NotificationActivity, which still
			// builds an image URL from it.
			if (data.hasExtra("gcm.notification.icon")) {
				intent.putExtra("title",
						data.getStringExtra("gcm.notification.body"));
				intent.putExtra("body",
						data.getStringExtra("gcm.notification.description"));
				intent.putExtra("image",
						data.getStringExtra("gcm.notification.icon"));
			} else {
				intent.putExtra("title",
						data.getStringExtra("gcm.notification.body"));
				intent.putExtra("body",
						data.getStringExtra("gcm.notification.description"));
				intent.putExtra("image", "null");
			}
		}
		// Action and category are part of PendingIntent matching. Extras are not, so
		// FLAG_UPDATE_CURRENT gives an earlier matching PendingIntent this push's extras.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_ONE_SHOT lets the PendingIntent be sent once; request code 0 is shared with
		// sendNotification, but the differing action and category keep the two from matching.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				FireBaseIntentService.this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = null;

			if (data.hasExtra("gcm.notification.icon")) {
				URL url;
				try {
					// The icon extra is an id placed between URL_IMAGE and "/image"; an icon of
					// "42" gives URL_IMAGE + "42/image".
					url = new URL(
							UrlConstants.URL_IMAGE
									+ data.getStringExtra(
											"gcm.notification.icon").toString()
									+ "/image");
					// The download runs on the calling thread, so the notification is posted only
					// after it finishes or throws.
					InputStream in = url.openConnection().getInputStream();
					// decodeStream returns null for bytes it cannot decode; the builder is still
					// created then, so the fallback below is not used and there is no large icon.
					Bitmap myBitmap = BitmapFactory.decodeStream(in);
					in.close();
					mBuilder = new NotificationCompat.Builder(
							FireBaseIntentService.this)
							.setSmallIcon(R.drawable.logo).setLargeIcon(myBitmap)
							.setContentTitle(
									data.getStringExtra("gcm.notification.body"))
							.setContentText(
									data.getStringExtra("gcm.notification.description"))
							.setAutoCancel(true).setContentIntent(pendingIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Without an icon, or when its image could not be fetched, the notification has no large icon.
			if (mBuilder == null) {
				mBuilder = new NotificationCompat.Builder(
						FireBaseIntentService.this)
						.setSmallIcon(R.drawable.logo)
						.setContentTitle(
								data.getStringExtra("gcm.notification.body"))
						.setContentText(
								data.getStringExtra("gcm.notification.description"))
						.setAutoCancel(true).setContentIntent(pendingIntent);
			}

			NotificationManager mNotificationManager = (NotificationManager) FireBaseIntentService.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 0 is also used by sendNotification, so each post replaces whatever notification
			// this service showed last.
			mNotificationManager.notify(0, mBuilder.build());

	}

	/**
	 * Log tag used by onMessageReceived.
	 */
	private static final String TAG = "MyFirebaseMsgService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());

		Log.d(TAG,
				"Notification Message Body: "
						+ remoteMessage.getNotification().getBody());
		// Only the body of the notification payload is passed on; the title shown is fixed in
		// sendNotification.
		sendNotification(remoteMessage.getNotification().getBody());
	}

	private void sendNotification(String messageBody) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("position", "0");
		// CLEAR_TOP reuses an existing HomeActivity in the task, removing the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*
																		 * Request
																		 * code
																		 */,
				intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Unlike zzm, this notification uses the launcher mipmap, a fixed title and the default
		// notification sound.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("NG-Rathi").setContentText(messageBody)
				.setAutoCancel(true).setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(0 /* ID of notification */,
				notificationBuilder.build());
	}

}

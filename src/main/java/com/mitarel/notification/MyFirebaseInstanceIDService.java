package com.mitarel.notification;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String STRTAG = "MyFirebaseIIDService";
	SharedPreferences pref = null;

	/**
	 * Called if InstanceID token is updated; stores the new token under
	 * "DeviceId" in the default shared preferences.
	 */
	@Override
	public void onTokenRefresh() {
		// Reads the same default preferences file where "DeviceId" is kept.
		pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(STRTAG, "Refreshed token: " + refreshedToken);

		SharedPreferences.Editor edit = pref.edit();
		edit.putString("DeviceId", refreshedToken);
		// commit() writes synchronously. Its boolean result is not checked here.
		edit.commit();
	}

	private void sendRegistrationToServer(String token) {
	}
}

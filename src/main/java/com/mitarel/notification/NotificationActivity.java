/*
 * Shows one general push in full: it reads the title, body and image extras that
 * FireBaseIntentService's general branch puts on its intent, loads the image with Ion and prints
 * title and body in a serif font. Leaving by the toolbar's up arrow or by back starts HomeActivity
 * and finishes this screen, so the user lands on HomeActivity even when this screen was opened
 * from the notification.
 */
package com.mitarel.notification;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.mitarel.R;
import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.utils.UrlConstants;

public class NotificationActivity extends AppCompatActivity {
	ImageView notifimg;
	TextView textViewNoti;
	Typeface tfRegular;
	Intent i = null;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		notifimg = (ImageView) findViewById(R.id.notifimg);
		textViewNoti = (TextView) findViewById(R.id.textViewNoti);

		// The font is read from the app's assets folder under this exact file name.
		tfRegular = Typeface.createFromAsset(getAssets(), "DroidSerif.ttf");

		String title = getIntent().getStringExtra("title");
		String img = getIntent().getStringExtra("image");
		String body = getIntent().getStringExtra("body");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Notification");

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i = new Intent(NotificationActivity.this, HomeActivity.class);
				startActivity(i);
				finish();
			}
		});

		// The URL is built the same way as in the service; when the push had no icon, img is the
		// string "null". The logo shows while loading and if the load fails.
		Ion.with(notifimg).placeholder(R.drawable.logo).error(R.drawable.logo)
				.load(UrlConstants.URL_IMAGE + img + "/image");
		// Title and body are split by a newline followed by spaces and a tab, which indent the
		// body.
		textViewNoti.setText(title + " \n       " + "	 " + body);
		textViewNoti.setTypeface(tfRegular);
	}

	@Override
	public void onBackPressed() {
		try {
			i = new Intent(this, HomeActivity.class);
			startActivity(i);
			finish();
		} catch (Exception e) {

		}
	}

}

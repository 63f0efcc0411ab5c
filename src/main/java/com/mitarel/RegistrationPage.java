/*
 * Sends the typed name, email and mobile together with the stored device id as a JSON POST to the
 * registration URL, on a background task. onClick checks only name and email, so the mobile number
 * may go out empty. doInBackground sets the task's id field, and onPostExecute then reads it, so
 * the two steps share state through the task object. A non-200 code shows the server's message as
 * a toast, and any exception shows a fixed connection message, in both cases leaving the screen
 * open.
 */
package com.mitarel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.SplashActivity;
import com.mitarel.controller.utils.UrlConstants;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * First-run screen: registers the user at the server, keeps the id it hands out under "u_id" and
 * marks the app as started, then opens HomeActivity.
 */
public class RegistrationPage extends AppCompatActivity implements View.OnClickListener {
    EditText etname, etemail, etmobile;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        etname = (EditText) findViewById(R.id.etname);
        etemail = (EditText) findViewById(R.id.etemail);
        etmobile = (EditText) findViewById(R.id.etmobile);
        findViewById(R.id.btnregister).setOnClickListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    @Override
    public void onClick(View view) {
        // The checks run in order and stop at the first empty field, so with both fields empty
        // only the name shows an error.
        if (etname.getText().toString().trim().isEmpty()) {
            etname.setError("Enter name");
        } else if (etemail.getText().toString().trim().isEmpty()) {
            etemail.setError("Enter email");
        } else {
            // The device id is read from preferences at tap time and is null when nothing is
            // stored under "DeviceId". The order of the four arguments matches the strings[]
            // indices that doInBackground reads.
            new Register(this).execute(etname.getText().toString().trim(),
                    etemail.getText().toString().trim(), etmobile.getText().toString().trim(),
                    prefs.getString("DeviceId", null));
        }
    }

    private class Register extends AsyncTask<String, String, String> {
        Activity activity;
        int id;

        public Register(Activity registrationPage) {
            activity = registrationPage;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                // Connecting may take up to 90 s, and each read then waits at most 15 s. Hitting
                // either limit lands in the catch and returns the fixed connection message.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 90000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15000);
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                HttpPost httpPost = new HttpPost(UrlConstants.URL_REGISTER);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", strings[0]);
                jsonObject.put("email", strings[1]);
                jsonObject.put("mobile", strings[2]);
                jsonObject.put("deviceId", strings[3]);
                httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
                httpPost.setHeader("Content-type", "application/json");
                HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
                JSONObject resultjson = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
                // Only code 200 counts as success, and its data.id is kept for onPostExecute. Any
                // other code returns the server's "message" text, which is then shown as a toast.
                if (resultjson.getInt("code") == 200) {
                    id = resultjson.getJSONObject("data").getInt("id");
                    return SplashActivity.SUCCESS;
                }
                return resultjson.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Unable to Connect Please Try again later";
        }

        @Override
        protected void onPostExecute(String s) {
            // commit writes the id and the PREVIOUSLY_STARTED flag synchronously before
            // HomeActivity starts, so the next screen can read them. finish then takes this screen
            // off the back stack.
            if (s.equals(SplashActivity.SUCCESS)) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("u_id", id);
                edit.putBoolean("PREVIOUSLY_STARTED", true);
                edit.commit();
                startActivity(new Intent(activity, HomeActivity.class));
                finish();
            } else {
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Decides what happens at launch. When the PREVIOUSLY_STARTED preference is false, it seeds
 * default category, income type and event category rows (only once, guarded by PREVIOUSLY_ADDED)
 * and opens the registration page. Otherwise, if a Wi-Fi or mobile network is connected, GetStatus
 * posts the stored user id to the status endpoint. An active user leads to SendQuoteData, which
 * sends the newest local quote time, syncs the quote table through storeQuotes and then opens
 * HomeActivity whatever the sync result. An inactive user, a failure or no connectivity leaves the
 * splash screen up with a message.
 */
package com.mitarel.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mitarel.R;
import com.mitarel.RegistrationPage;
import com.mitarel.controller.utils.UrlConstants;
import com.mitarel.database.DBAdapter;
import com.mitarel.database.QuoteDBAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    Context appContext;
    TextView noNet;
    DBAdapter db;
    QuoteDBAdapter quotedb;
    SharedPreferences prefs;
    /**
     * These are the sentinel results the AsyncTasks return. onPostExecute compares against them
     * ignoring case, and any other string is treated as a message to show.
     */
    public static String SUCCESS="success";
    public static String FAILURE="failure";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (SplashActivity.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        appContext = getApplicationContext();
              noNet = (TextView)findViewById(R.id.tvNonet);
        db = new DBAdapter(SplashActivity.this);
        quotedb = new QuoteDBAdapter(SplashActivity.this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Both flags default to false, so a fresh install takes the seeding and registration
        // branch.
        boolean previouslyStarted = prefs.getBoolean("PREVIOUSLY_STARTED", false);
        boolean previouslyAdded = prefs.getBoolean("PREVIOUSLY_ADDED", false);
        if(!previouslyStarted) {
            // PREVIOUSLY_ADDED is committed right after seeding. A later launch that still finds
            // PREVIOUSLY_STARTED false skips the inserts and goes straight to registration.
            if (!previouslyAdded) {

                String[] categories={"Health", "Transport", "Education", "Food and Drinks",
                        "Entertainment", "Sports", "Clothing", "Phone", "Household", "Other"};
                for(int k=0;k<categories.length;k++){
                    String cat = categories[k];
                    // The database is opened and closed around each single insert, so the ten
                    // categories cost ten open/close cycles.
                    db.open();
                    db.insertCategory(cat);
                    db.close();
                }

                String[] incometypes = {"Salary", "Business", "Other"};
                for (int j = 0; j < incometypes.length; j++) {
                    String type = incometypes[j];
                    db.open();
                    db.insertIncomeType(type);
                    db.close();
                }

                String[] eventcat = {"Personal", "Professional", "Other"};
                for (int j = 0; j < eventcat.length; j++) {
                    String type = eventcat[j];
                    db.open();
                    db.insertEventCategory(type);
                    db.close();
                }

                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("PREVIOUSLY_ADDED", true);
                // commit writes synchronously, so the flag is stored before the activity moves on.
                edit.commit();

            }
            Intent i = new Intent(getApplicationContext(), RegistrationPage.class);
            startActivity(i);
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        }else {
            if (haveNetworkConnection()) {
                // u_id falls back to -1 when no id was stored, and that -1 is then sent as the id.
                int id=prefs.getInt("u_id",-1);
                new GetStatus(SplashActivity.this,id).execute();
            } else {
                // The Snackbar action opens the system Settings screen. The connection check
                // itself runs only in onCreate.
                Snackbar.make(findViewById(R.id.parent), "No internet connection ", Snackbar.LENGTH_LONG).setAction("Connect", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialogIntent = new Intent(Settings.ACTION_SETTINGS);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialogIntent);
                    }
                }).show();
                noNet.setText("Please Connect to internet");
                Toast.makeText(SplashActivity.this,"Please Connect to internet",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only networks whose type name is WIFI or MOBILE (ignoring case) count; any other type is
        // ignored. The result is true when at least one of these is connected.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();

        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    private class GetStatus extends AsyncTask<String,String, String> {
        Activity activity;
        int ID;
        public GetStatus(Activity registrationPage,int id) {
            activity=registrationPage;
            ID=id;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Connectivity is checked again on the worker thread, since it may have dropped after
            // onCreate. If it has, the task returns NO NETWORK and no request is made.
            if(haveNetworkConnection()) {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Timeouts are in milliseconds: 90 seconds to connect and 15 seconds waiting
                    // for data.
                    int timeoutConnection = 90000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket = 15000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_USER_STATUS);
                    JSONObject jsonObject = new JSONObject();
                    // For a stored id of 42 the body sent is {"id":42}.
                    jsonObject.accumulate("id", ID);
                    String json = jsonObject.toString();
                    System.out.println("sending json " + json);
                    StringEntity stringEntity = new StringEntity(json);
                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    if (result != null) {
                        System.out.println("result from server " + result);
                        JSONObject resultjson = new JSONObject(result);
                        // Code 200 maps to SUCCESS and 300 to FAILURE; any other code returns the
                        // server's message. A body that is not JSON, or has no code or message,
                        // throws JSONException, and the task ends with the generic text below.
                        int msgcode = resultjson.getInt("code");
                        if (msgcode == 200) {
                            return SUCCESS;
                        } else if (msgcode == 300) {
                            return FAILURE;
                        }
                        return resultjson.getString("message");
                    }
                    return "Unable to Connect Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Every caught exception from the request or parsing ends here.
                return "Unable to Connect Please Try again later";
            }
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s.equalsIgnoreCase(SUCCESS)){
                String timestamp=null;
                try{
                    quotedb.open();
                    // The loop keeps the time from the last row it reads. timestamp stays null
                    // when there are no rows or the query throws, and that null is passed on.
                    Cursor c = quotedb.getMaxTimestamp();
                    if (c.moveToFirst()) {
                        do {
                            timestamp=c.getString(c.getColumnIndex("time"));
                        } while (c.moveToNext());
                    }
                    c.close();
                    quotedb.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs on the main thread after the status check has succeeded, so the quote
                // request always starts after that check.
                new SendQuoteData(SplashActivity.this,timestamp).execute();

            }else if(s.equalsIgnoreCase(FAILURE)){
                // FAILURE comes from server code 300. The user stays on the splash screen with
                // this text, and nothing navigates away.
                Toast.makeText(SplashActivity.this,"User is not active ",Toast.LENGTH_SHORT).show();
                noNet.setText("User is not active");
            }else if(s.equalsIgnoreCase("NO NETWORK")) {
                noNet.setText(s);
                Toast.makeText(SplashActivity.this,""+s,Toast.LENGTH_SHORT).show();
            }else {
                // Any other result is a server message or a connection error string, shown as is.
                noNet.setText(s);
                Toast.makeText(SplashActivity.this,""+s,Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class SendQuoteData extends AsyncTask<String, String, String> {
        Activity activity;
        String time;

        public SendQuoteData(Activity registrationPage, String timestamp) {
            activity = registrationPage;
            time=timestamp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            if(haveNetworkConnection()) {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    int timeoutConnection = 90000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket = 15000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
                    HttpPost httpPost = new HttpPost(UrlConstants.URL_QUOTE);
                    JSONObject jsonObject = new JSONObject();
                    // The time passed in from GetStatus is the only field in the request body.
                    jsonObject.accumulate("time", time);
                    String json = jsonObject.toString();
                    System.out.println("sending json " + json);
                    StringEntity stringEntity = new StringEntity(json);
                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    if (result != null) {
                        System.out.println("result from server " + result);
                        JSONObject resultjson = new JSONObject(result);
                        int msgcode = resultjson.getInt("code");
                        if (msgcode == 200) {
                            // On code 200 the reply must hold data.quoteIds and data.quotes
                            // arrays. If either is missing, the task throws before storeQuotes
                            // runs, so the table is left untouched and the generic error is
                            // returned. storeQuotes runs here on the worker thread.
                            JSONObject data = resultjson.getJSONObject("data");
                            JSONArray ids = data.getJSONArray("quoteIds");
                            JSONArray alldata = data.getJSONArray("quotes");
                            storeQuotes(activity,alldata,ids);
                            return SUCCESS;
                        }
                        return resultjson.getString("message");
                    }
                    return "Unable to Connect Please try again later";

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                return "Unable to Connect Please Try again later";
            }
            return "NO NETWORK";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any result other than SUCCESS is shown as a toast.
            if(!s.equalsIgnoreCase(SUCCESS)){
                if(s.equalsIgnoreCase("NO NETWORK")){
                    Toast.makeText(SplashActivity.this,""+s,Toast.LENGTH_SHORT).show();
                }else  Toast.makeText(SplashActivity.this,""+s,Toast.LENGTH_SHORT).show();
            }
            // HomeActivity opens on every outcome, so a failed quote sync does not stop the user
            // from reaching it.
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Brings the local quote table in line with the server reply. It deletes local rows whose
     * quoteid is missing from the server's id list, then inserts every quote object in data.
     * Exceptions are printed and swallowed, so a bad entry stops the remaining work without
     * telling the caller.
     */
    private void storeQuotes(Activity activity, JSONArray data, JSONArray ids) {
        try {
            JSONArray serverids=ids;
            ArrayList<Integer> db_id_arr=new ArrayList<>();
            quotedb.open();
            Cursor c=quotedb.getAllQuotes();
            while (c.moveToNext()){
                int db_id=c.getInt(c.getColumnIndex("quoteid"));
                db_id_arr.add(db_id);
            }
            c.close();
            quotedb.close();

            // Local quotes whose server quote ids the server no longer lists are deleted
            ArrayList<Integer> todelete=new ArrayList<>();
            if(serverids.length()!=0){
                for(int i=0;i<serverids.length();i++) {
                    // The cast expects each id to parse as an Integer. A value such as "5" throws
                    // ClassCastException, which is caught below, and the sync ends before any
                    // deletion.
                    todelete.add((Integer) serverids.get(i));
                }
            }
            if(db_id_arr.size()!=0) {
                // Removing the server ids leaves only the local ids to delete. For example, local
                // ids [1,2,5] and server ids [2,5,7] leave [1], so quote 1 is deleted. If the
                // server list is empty, nothing is removed and every local quote is deleted.
                db_id_arr.removeAll(todelete);
            }
            if(db_id_arr.size()!=0) {
                quotedb.open();
                for (int j=0;j<db_id_arr.size();j++){
                    quotedb.deleteQuote(db_id_arr.get(j));
                }
                quotedb.close();
            }
            // Each quote object needs quote, author, time and id keys. The first missing key
            // throws and skips the remaining inserts, while quotes inserted before it stay.
            for (int i=0;i<data.length();i++) {
                JSONObject d = new JSONObject();
                d=data.getJSONObject(i);
                String quote = d.getString("quote");
                String quoteauthor = d.getString("author");
                String time = d.getString("time");
                int quoteid = d.getInt("id");
                quotedb.open();
                quotedb.insertQuote(quoteid, quote, quoteauthor, time);
                quotedb.close();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}

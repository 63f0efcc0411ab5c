/*
 * Shows a toolbar screen with three tabs (website, Facebook, YouTube), each loading a fixed page
 * into one embedded WebView with JavaScript enabled. onCreate wires the views and listeners, then
 * loads the website page and marks its tab as selected. onClick swaps the page and moves the
 * single visible selection marker to the tapped tab. The inner WebViewClient shows the progress
 * bar when a page starts, hides it when the page finishes, and keeps link navigation inside the
 * WebView.
 */
package com.mitarel.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mitarel.R;

public class SocialMediaActivity extends AppCompatActivity implements View.OnClickListener {

    WebView myWebView;
    ProgressBar progressBar;

    ImageView selectedYoutube;
    ImageView selectedWebsite;
    ImageView selectedFacebook;
    LinearLayout facebook;
    LinearLayout website;
    LinearLayout youtube;

    /**
     * Holds the most recent URL intercepted by the WebViewClient.
     */
    String myUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social__media);
        try {

            // Pans the window instead of resizing it when the soft keyboard opens, so input fields
            // in a page do not shrink the WebView's layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            selectedYoutube = (ImageView) findViewById(R.id.selectedYoutube);
            selectedWebsite = (ImageView) findViewById(R.id.selectedWebsite);
            selectedFacebook = (ImageView) findViewById(R.id.selectedFacebook);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Social Media");
            // The up arrow closes this activity, returning to whichever screen started it.
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            progressBar = (ProgressBar)findViewById(R.id.progressBarnew);
            myWebView = (WebView)findViewById(R.id.mywebviewnew);
            facebook = (LinearLayout)findViewById(R.id.llFacebook);
            website = (LinearLayout)findViewById(R.id.llWebsite);
            youtube = (LinearLayout)findViewById(R.id.llYoutube);


            myWebView.getSettings().setJavaScriptEnabled(true);
            // With no client set, a tapped link could be handed to another app; this client keeps
            // pages in the view and also drives the progress bar.
            myWebView.setWebViewClient(new MyWebViewClient());

            facebook.setOnClickListener(this);
            youtube.setOnClickListener(this);
            website.setOnClickListener(this);


        }catch (Exception e){
            e.printStackTrace();
        }

        // The starting state is the same as tapping the website tab: its page loads, its marker is
        // shown and the other two markers are hidden.
        myWebView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        myWebView.loadUrl("http://www.company.example/Default.aspx");
        selectedFacebook.setVisibility(View.GONE);
        selectedWebsite.setVisibility(View.VISIBLE);
        selectedYoutube.setVisibility(View.GONE);

    }
    @Override
    public void onClick(View v) {
        try {
            // Each tab case does the same three things: it shows the WebView and progress bar,
            // loads that tab's fixed URL, and leaves only the tapped tab's marker visible. Any
            // other view id falls to default and does nothing.
            switch (v.getId()) {
                case R.id.llWebsite:
                    myWebView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    myWebView.loadUrl("http://www.company.example/Default.aspx");
                    selectedFacebook.setVisibility(View.GONE);
                    selectedYoutube.setVisibility(View.GONE);
                    selectedWebsite.setVisibility(View.VISIBLE);
                    break;
                case R.id.llFacebook:
                    myWebView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    myWebView.loadUrl("https://www.facebook.com/profile.php?id=100000000000000&fref=ts");
                    selectedFacebook.setVisibility(View.VISIBLE);
                    selectedYoutube.setVisibility(View.GONE);
                    selectedWebsite.setVisibility(View.GONE);
                    break;
                case R.id.llYoutube:
                    myWebView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    myWebView.loadUrl("https://www.youtube.com/channel/UC0000000000000000000000");
                    selectedFacebook.setVisibility(View.GONE);
                    selectedYoutube.setVisibility(View.VISIBLE);
                    selectedWebsite.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // This runs on every page start, including redirects and followed links, because
            // onPageFinished hides the bar again.
            progressBar.setVisibility(View.VISIBLE);
            myWebView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL, and loading it into
            // the same view keeps navigation in the app.
            myUrl = url;
            view.loadUrl(url);

            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden once loading ends, while the WebView stays visible.
            progressBar.setVisibility(View.GONE);

            myWebView.setVisibility(View.VISIBLE);

        }
    }

}

/*
 * Shows a web page in a WebView, with a progress bar visible until the page finishes loading.
 * JavaScript is enabled, and a WebViewClient is attached so that navigation stays in this view and
 * onPageFinished can hide the bar.
 */
package com.mitarel.controller.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mitarel.R;

public class YoutubeFragment extends Fragment {
    WebView myWeb;
    ProgressBar progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube, container, false);
        myWeb = (WebView) view.findViewById(R.id.youtubeWeb);
        progress = (ProgressBar) view.findViewById(R.id.progressyoututbe);
        progress.setVisibility(View.VISIBLE);
        myWeb.loadUrl("https://www.youtube.com/channel/UC0000000000000000000000");
        myWeb.getSettings().setJavaScriptEnabled(true);
        // onPageFinished runs after each page load and hides the bar. The bar is made visible only
        // once, when the view is created, so later navigations show no progress.
        myWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress shows until the page has loaded.
                progress.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }
}

/*
 * Shows the stored notifications as a list, and opens SocialMediaActivity when the quote-online
 * text is tapped. Each time the view is created, onCreateView reads every row from NoteDBAdapter
 * into the alldata field and closes the database. It then passes that same list to
 * NotificationAdapter, whose getView fills one inflated row per Note.
 */
package com.mitarel.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitarel.R;
import com.mitarel.controller.SocialMediaActivity;
import com.mitarel.controller.utils.Note;
import com.mitarel.database.NoteDBAdapter;

import java.util.ArrayList;

public class UpdatesFragment extends Fragment {
    NoteDBAdapter db;
    ArrayList<Note> alldata = new ArrayList<>();
    /**
     * Reassigned for each cursor row, so every entry added to alldata is a separate Note object.
     */
    Note datagetset;
    ListView notifList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);
        TextView tvQuoteOnline = (TextView) view.findViewById(R.id.tvQuoteOnline);
        notifList = (ListView) view.findViewById(R.id.notifList);

        tvQuoteOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SocialMediaActivity.class);
                startActivity(intent);
            }
        });

        // open must come before the query and close after it. All of these steps sit inside the
        // try, so a database failure leaves the list without an adapter while the view is still
        // returned.
        db = new NoteDBAdapter(getActivity());
        // alldata is a field that lives as long as the fragment instance. Without clearing it, a
        // second onCreateView on the same instance would append every notification again, and each
        // row would show twice.
        alldata.clear();
        try {
            db.open();
            Cursor c = db.getAllNotifications();

            // moveToFirst is false for an empty table, so the loop is skipped and the list shows
            // no rows.
            if (c.moveToFirst()) {
                do {
                    datagetset = new Note();
                    // Columns are found by name, so the projection order in getAllNotifications
                    // does not matter. Image and type are queried but not copied into the Note.
                    datagetset.setNotifId(c.getInt(c
                            .getColumnIndex(NoteDBAdapter.NOTIF_ID)));
                    datagetset.setNotificationTitle(c.getString(c
                            .getColumnIndex(NoteDBAdapter.NOTIF_TITLE)));
                    datagetset.setNotificationBody(c.getString(c
                            .getColumnIndex(NoteDBAdapter.NOTIF_BODY)));
                    datagetset.setNotificationTime(c.getString(c
                            .getColumnIndex(NoteDBAdapter.NOTIF_TIME)));
                    alldata.add(datagetset);

                } while (c.moveToNext());
            }
            // Both handles are closed before the adapter is set, because the adapter reads only
            // the in-memory list and never the cursor.
            c.close();
            db.close();
            notifList.setAdapter(new NotificationAdapter(getActivity(), alldata));
        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    /**
     * Holds the fragment's own alldata list rather than a copy. Its size drives getCount, and each
     * position indexes straight into it.
     */
    private class NotificationAdapter extends BaseAdapter {
        ArrayList<Note> adptDataList;
        LayoutInflater inflater;
        Activity activity;

        public NotificationAdapter(FragmentActivity activity, ArrayList<Note> alldata) {
            this.adptDataList = alldata;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return adptDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row view without reusing convertView, then fills the
            // title, body and time from the Note at this position.
            inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.notifiaction_list_item, parent, false);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.notifTitle);
            TextView tvBody = (TextView) itemView.findViewById(R.id.notifBody);
            TextView tvDate = (TextView) itemView.findViewById(R.id.notifDate);
            tvTitle.setText(adptDataList.get(position).getNotificationTitle());
            tvBody.setText(adptDataList.get(position).getNotificationBody());
            tvDate.setText(adptDataList.get(position).getNotificationTime());

            return itemView;
        }
    }

}

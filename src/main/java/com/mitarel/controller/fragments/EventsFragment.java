/*
 * Lists stored events. onCreateView reads every row from DBAdapter.getAllEvents into DataGetSet
 * objects, then either shows the "no event" text or hands the list to EventAdapter. Each row
 * splits the stored date string into day, month name, year and time, and colours the task ribbon
 * by priority. Its edit card opens EditEventActivity with the event id and finishes the host
 * activity. The list is loaded only when the view is created, so edits appear after the view is
 * rebuilt.
 */
package com.mitarel.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitarel.DataGetSet;
import com.mitarel.R;
import com.mitarel.controller.EditEventActivity;
import com.mitarel.database.DBAdapter;

import java.util.ArrayList;

public class EventsFragment extends Fragment {
    ListView eventlist;
    DBAdapter db;
    TextView tvnoevent;
    Typeface tfRegular, tfBold, tfItalic;
    ArrayList<DataGetSet> data = new ArrayList<DataGetSet>();
    DataGetSet dataGetSet;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_fragment, container, false);

        eventlist = (ListView)view.findViewById(R.id.eventlist);
        tvnoevent = (TextView)view.findViewById(R.id.noevent);
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        tfItalic = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Italic.ttf");
        db = new DBAdapter(getActivity());

        // data is a field that outlives a recreated view, so clearing it keeps rows from being
        // added twice when onCreateView runs again.
        data.clear();
        // Any exception while reading is printed. The rows read before it stay in data and are
        // still shown.
        try {
            db.open();
            Cursor ce = db.getAllEvents();
            // On an empty cursor moveToFirst returns false, the loop is skipped, and data stays
            // empty.
            if (ce.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    dataGetSet.setId(ce.getInt(ce.getColumnIndex("id")));
                    dataGetSet.setEventtask(ce.getString(ce.getColumnIndex("eventtask")));
                    dataGetSet.setDate(ce.getString(ce.getColumnIndex("eventdate")));
                    dataGetSet.setEventnotification(ce.getInt(ce.getColumnIndex("eventnotification")));
                    dataGetSet.setEventpriority(ce.getString(ce.getColumnIndex("eventpriority")));
                    dataGetSet.setCategory(ce.getString(ce.getColumnIndex("eventcategory")));
                    dataGetSet.setComment(ce.getString(ce.getColumnIndex("eventcomment")));
                    dataGetSet.setImage(ce.getString(ce.getColumnIndex("eventimage")));
                    data.add(dataGetSet);
                } while (ce.moveToNext());
            }
            ce.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no rows, the message is shown and no adapter is set, so the list stays blank.
        if (data.size() == 0) {
            tvnoevent.setVisibility(View.VISIBLE);
            tvnoevent.setTypeface(tfRegular);

        } else {
            eventlist.setAdapter(new EventAdapter(getActivity(),data));
        }

        return view;
    }



    /**
     * Rows are read straight from addatalist by position; getItem and getItemId return fixed
     * values that the rows do not use.
     */
    private class EventAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Activity activity;
        ArrayList<DataGetSet> addatalist;

        public EventAdapter(FragmentActivity activity, ArrayList<DataGetSet> data) {
            this.activity = activity;
            // Holds the fragment's own list reference rather than a copy, so it reads the same
            // data.
            this.addatalist = data;
        }


        @Override
        public int getCount() {
            return addatalist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new row view is inflated on every call, and the recycled view argument is not
            // used.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.event_list_item, viewGroup, false);
            try {
                TextView tvtask = (TextView) vi.findViewById(R.id.tvtask);
                TextView tvtime = (TextView) vi.findViewById(R.id.tvtime);
                TextView tvmonth = (TextView) vi.findViewById(R.id.tvmonth);
                TextView tvyear = (TextView) vi.findViewById(R.id.tvyear);
                TextView tvdate = (TextView) vi.findViewById(R.id.tvdate);
                TextView tvcomment = (TextView) vi.findViewById(R.id.tvcomment);
                TextView tvnotification = (TextView)vi.findViewById(R.id.tvnotification);
                CardView ivedit = (CardView) vi.findViewById(R.id.ivedit);

                tvcomment.setText(addatalist.get(position).getComment());
                tvtask.setText(addatalist.get(position).getEventtask());
                tvdate.setText(addatalist.get(position).getDate());
                tvnotification.setText(addatalist.get(position).getCategory());

                // The stored date must look like day/month/year, then a comma, then the time.
                // dd[1] is the time and actdd holds day, month and year in that order.
                String date = addatalist.get(position).getDate();
                String[] dd = date.split(",");
                String[] actdd = dd[0].split("/");
                // A date without a comma or without three slash-separated parts throws here. The
                // catch below absorbs it, so the row is returned only partly filled.
                tvtime.setText(dd[1]);
                tvyear.setText(actdd[2]);
                int mnth = Integer.parseInt(actdd[1]);
                // Converts the 1-based month to theMonth's 0-based index. For example, "3" becomes
                // 2, which shows "March".
                mnth -=1;

                tvmonth.setText(theMonth(mnth));
                // Overwrites the full date set above with just the day part.
                tvdate.setText(actdd[0]);
                tvnotification.setTypeface(tfItalic);
                tvdate.setTypeface(tfBold);
                tvmonth.setTypeface(tfRegular);
                tvyear.setTypeface(tfRegular);
                tvtask.setTypeface(tfBold);
                tvtime.setTypeface(tfItalic);

                // Priority is compared case-insensitively. Any value other than High or Medium
                // gets the yellow ribbon, and a null priority throws, which the catch absorbs.
                if (addatalist.get(position).getEventpriority().equalsIgnoreCase("High")) {
                    tvtask.setBackgroundResource(R.drawable.ribbonred);
                } else if (addatalist.get(position).getEventpriority().equalsIgnoreCase("Medium")) {
                    tvtask.setBackgroundResource(R.drawable.ribbongreen);
                } else
                    tvtask.setBackgroundResource(R.drawable.ribbonyellow);

                ivedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent edit = new Intent(activity, EditEventActivity.class);
                        // Despite the extra's name "position", it carries the event's database id
                        // as a string, not the list position.
                        edit.putExtra("position", String.valueOf(addatalist.get(position).getId()));
                        startActivity(edit);
                        activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        // The host activity is finished after the editor starts, so the editor
                        // replaces it instead of stacking on top of it.
                        getActivity().finish();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Maps 0 to 11 to English month names. Any other index throws ArrayIndexOutOfBoundsException,
     * which getView's catch absorbs.
     */
    private String theMonth(int month){
        String[] monthNames = {"January", "February","March", "April",
                "May", "June", "July", "August", "September","October", "November", "December"};
        return monthNames[month];
    }

}

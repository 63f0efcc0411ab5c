/*
 * Shows saved notes from QuoteDBAdapter in a grid, or a placeholder when there are none.
 * onCreateView opens the database, copies each row into a DataGetSet, closes it, reverses the
 * cursor order and gives the list to ImageAdapter. The adapter builds one tile per note, with a
 * scaled image when a path is stored, and a tap opens EditNoteActivity for that note's id.
 */
package com.mitarel.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitarel.DataGetSet;
import com.mitarel.R;
import com.mitarel.controller.EditNoteActivity;
import com.mitarel.controller.utils.ImageUtils;
import com.mitarel.database.QuoteDBAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class NoteFragment extends Fragment {

    GridView gridview;
    QuoteDBAdapter db;
    DataGetSet datagetset;
    Typeface tfRegular, tfBold, tfItalic;
    TextView nonotes;
    ArrayList<DataGetSet> alldata = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.note_fragment, container, false);
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        tfItalic = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Italic.ttf");

        nonotes = (TextView) view.findViewById(R.id.nonotes);
        nonotes.setTypeface(tfBold);

        gridview = (GridView) view.findViewById(R.id.gridview);
        db = new QuoteDBAdapter(getActivity());
        // alldata is a field that lives as long as the fragment instance, so it is cleared before
        // reloading to avoid duplicate tiles when the view is recreated.
        alldata.clear();


        try {
            db.open();
            Cursor c = db.getAllNotes();
            if (c.moveToFirst()) {
                do {
                    datagetset = new DataGetSet();
                    // Columns are read by name, so the notes table must have these exact column
                    // names.
                    datagetset.setNoteid(c.getInt(c.getColumnIndex("id")));
                    datagetset.setNote(c.getString(c.getColumnIndex("note")));
                    datagetset.setNotedate(c.getString(c.getColumnIndex("notetime")));
                    datagetset.setNoteimage(c.getString(c.getColumnIndex("noteimg")));

                    alldata.add(datagetset);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
            if (alldata.size() == 0) {
                // With no notes, the grid gets no adapter and only the placeholder shows.
                nonotes.setVisibility(View.VISIBLE);

            } else {
                // newest notes first
                Collections.reverse(alldata);
                gridview.setAdapter(new ImageAdapter(getActivity(), alldata));
            }
        } catch (Exception e) {
            // An exception after db.open leaves the grid without an adapter, even if some rows
            // were already read.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the reversed list by reference and builds a grid_view_item tile per entry.
     */
    private class ImageAdapter extends BaseAdapter {

        ArrayList<DataGetSet> adptdata;

        Activity activity;

        LayoutInflater inflater;

        public ImageAdapter(FragmentActivity activity, ArrayList<DataGetSet> data) {
            this.activity = activity;
            adptdata = data;
        }

        @Override
        public int getCount() {
            return adptdata.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new tile, and the passed view is not reused.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.grid_view_item, viewGroup, false);

            ImageView ivimg = (ImageView) vi.findViewById(R.id.ivimg);
            TextView tvnote = (TextView) vi.findViewById(R.id.note);
            TextView tvtime = (TextView) vi.findViewById(R.id.time);

            // The image view is made visible only when a path is stored. decodeScaled returns null
            // for a file it cannot read, which leaves the view blank.
            if (adptdata.get(i).getNoteimage() != null) {
                ivimg.setVisibility(View.VISIBLE);
                Bitmap bmp = ImageUtils.decodeScaled(adptdata.get(i).getNoteimage());
                ivimg.setImageBitmap(bmp);
            }
            tvnote.setText(adptdata.get(i).getNote());
            tvtime.setText(adptdata.get(i).getNotedate());


            tvnote.setTypeface(tfRegular);
            tvtime.setTypeface(tfBold);

            // The whole tile is clickable; it passes the note id as a string extra named
            // "position", plays the slide animation and finishes the host activity.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(activity, EditNoteActivity.class);
                    intent.putExtra("position", String.valueOf(adptdata.get(i).getNoteid()));
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                    getActivity().finish();
                }
            });


            return vi;
        }
    }
}

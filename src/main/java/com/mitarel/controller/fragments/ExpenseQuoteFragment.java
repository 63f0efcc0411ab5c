/*
 * Lists stored quotes in reverse of the order the quote database returns them, reading every row
 * once when the view is created. Each row can be shared as plain text through the system chooser.
 * The rows are collected into alldata, which the adapter keeps and draws. When no quote is stored,
 * a message is shown and no adapter is attached.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitarel.DataGetSet;
import com.mitarel.R;
import com.mitarel.database.QuoteDBAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ExpenseQuoteFragment extends Fragment {

    ListView  expQuotelistview;
    TextView tvnoquote;
    Typeface tfBold,tfRegular,tfItalic;
    QuoteDBAdapter quotedb;
    DataGetSet datagetset;
    /**
     * Cleared before each load because the fragment instance can create its view again and would
     * otherwise append the same quotes twice.
     */
    ArrayList<DataGetSet> alldata = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expensequote_fragment, container, false);

        expQuotelistview = (ListView) view.findViewById(R.id.expensequotelist);
        tvnoquote= (TextView) view.findViewById(R.id.tvnoquote);

        // Kept in fields because the adapter reads tfRegular and tfBold when it draws each row.
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        tfItalic = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Italic.ttf");

        tvnoquote.setTypeface(tfBold);

        quotedb=new QuoteDBAdapter(getActivity());
        alldata.clear();
        try{
            quotedb.open();
            Cursor c = quotedb.getAllQuotes();
            // An empty cursor skips the loop, leaving alldata empty so the message branch below
            // runs.
            if(c.moveToFirst())
            {
                do{
                    datagetset=new DataGetSet();
                    datagetset.setId(c.getInt(c.getColumnIndex("id")));
                    datagetset.setQuote(c.getString(c.getColumnIndex("quote")));
                    datagetset.setQuoteauthor(c.getString(c.getColumnIndex("quoteauthor")));

                    alldata.add(datagetset);
                }while (c.moveToNext());
            }
            c.close();
            quotedb.close();

            if(alldata.size()==0){
                tvnoquote.setVisibility(View.VISIBLE);
            }
            else
            {
                // Reverses the list in place; ids read as 1, 2, 3 end up drawn as 3, 2, 1.
                Collections.reverse(alldata);//Latest Quote first
                expQuotelistview.setAdapter(new ExpQuoteAdapter(getActivity(),alldata));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    private class ExpQuoteAdapter extends BaseAdapter {
        Activity activity;
        LayoutInflater inflater;
        ArrayList<DataGetSet> adptalldata;

        public ExpQuoteAdapter(FragmentActivity activity, ArrayList<DataGetSet> alldata) {
            this.activity=activity;
            adptalldata=alldata;
        }

        @Override
        public int getCount() {
            // Reads the same list the fragment filled, so its size is the number of rows drawn.
            return adptalldata.size();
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
            // A fresh row view is inflated on every call and the recycled view argument is
            // replaced.
            inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.quote_list_item, viewGroup, false);


            TextView tvQuote= (TextView) view.findViewById(R.id.tvquote);
            TextView tvauther= (TextView) view.findViewById(R.id.tvauther);

            ImageView ivshare= (ImageView) view.findViewById(R.id.share);

            tvQuote.setText(adptalldata.get(i).getQuote());
            // The author line is shown with a leading "- " to set it apart from the quote.
            tvauther.setText("- "+adptalldata.get(i).getQuoteauthor());

            tvQuote.setTypeface(tfRegular);
            tvauther.setTypeface(tfBold);

            /**
             * Share Button
             * **/
            ivshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The shared text joins the quote, " - " and the author of the tapped row,
                    // then adds a fixed invitation to get the app.
                    String shareBody = adptalldata.get(i).getQuote()+" - "+adptalldata.get(i).getQuoteauthor() +", Download app and Read more quotes https://play.google.com/store/apps/details?id=YOUR_APP_ID" ;

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Expense Quote ");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // createChooser shows the app picker every time instead of going straight to a
                    // default handler.
                    startActivity(Intent.createChooser(sharingIntent, "share via"));

                }
            });

            return view;
        }
    }
}

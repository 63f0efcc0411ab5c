/*
 * A loan instalment calculator screen. The user enters principal, interest rate and tenure, and
 * the calculate button checks the three fields, converts the tenure to months, passes the values
 * to EMCalc.calcEmi, and shows the result in a toast and a dialog. onCreateView builds the layout
 * and the result dialog once and registers this fragment as the single click handler, so onClick
 * dispatches by view id. The inYears flag, flipped by the unit toggle, is the only state kept
 * between clicks, and it decides how the tenure text is read.
 */
package com.mitarel.controller.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitarel.R;
import com.mitarel.controller.utils.EMCalc;

import java.text.DecimalFormat;

public class EMICalculateFragment extends Fragment implements View.OnClickListener {
    Button btncalculate,btnclear,btnok;
    EditText etamnt,etinterest,ettenure;
    Typeface tfRegular,tfBold,tfItalic;
    Dialog dialog=null;
    TextView tvfrprinciple,tvfrroi,tvfrtenure,tvtitle,tvyr;
    ImageView periodswitch;
    TextView tvprincial,tvtenure,tvroi,tvemi;
    /**
     * Created once in onCreateView and reused for every calculation.
     */
    EMCalc emicalc;
    int period;
    /**
     * When true, ettenure holds years. A tap on tvyr or periodswitch flips it.
     */
    boolean inYears=false;


    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emifragment_layout, container, false);

       // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
       getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        etamnt = (EditText) view.findViewById(R.id.etamount);
        periodswitch = (ImageView) view.findViewById(R.id.periodswitch);
        etinterest = (EditText) view.findViewById(R.id.etinterest);
        ettenure = (EditText)view.findViewById(R.id.ettenure);
        btncalculate = (Button) view.findViewById(R.id.btncalculate);
        tvyr = (TextView)view.findViewById(R.id.tvyr);
        btnclear = (Button) view.findViewById(R.id.btnclear);
        tvfrprinciple = (TextView) view.findViewById(R.id.pamnt);
        tvfrroi = (TextView) view.findViewById(R.id.intrst);
        tvfrtenure = (TextView) view.findViewById(R.id.ten);
        tfBold= Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tfRegular= Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        tfItalic= Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Italic.ttf");
        tvyr.setOnClickListener(this);
        tvfrprinciple.setTypeface(tfRegular);
        tvfrtenure.setTypeface(tfRegular);
        tvfrroi.setTypeface(tfRegular);
        btncalculate.setTypeface(tfBold);
        btnclear.setTypeface(tfBold);
        btncalculate.setOnClickListener(this);
        btnclear.setOnClickListener(this);

        // The result dialog is built once per view creation and reused. Its four text views are
        // refilled before every show, so stale values never appear.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.emi_dialog);
        dialog.setCancelable(true);

        tvprincial = (TextView)dialog.findViewById(R.id.principal);
        tvtenure = (TextView) dialog.findViewById(R.id.tenure);
        tvroi = (TextView) dialog.findViewById(R.id.roi);
        tvemi = (TextView) dialog.findViewById(R.id.emi);
        tvtitle = (TextView) dialog.findViewById(R.id.title);
        btnok = (Button) dialog.findViewById(R.id.ok);
        // The dialog's OK button shares this fragment's onClick and is handled by the R.id.ok
        // case.
        btnok.setOnClickListener(this);
        emicalc = new EMCalc();

        tvtitle.setTypeface(tfBold);
        tvprincial.setTypeface(tfRegular);
        tvtenure.setTypeface(tfRegular);
        tvroi.setTypeface(tfRegular);
        btnok.setTypeface(tfBold);

        // periodswitch and tvyr fall into the same case, so tapping either one toggles the tenure
        // unit.
        periodswitch.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.periodswitch:
            case R.id.tvyr:
                // Each tap on tvyr or the switch icon flips the unit. The hint names the unit now in use, and tvyr names the
                // unit the next tap switches to.
                if(!inYears)
                {
                    ettenure.setHint("In Years");
                    tvyr.setText("Month");
                    Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_img);
                    // A repeat count of 1 plays the rotation twice on each toggle.
                    rotateAnimation.setRepeatCount(1);
                    periodswitch.startAnimation(rotateAnimation);
                    inYears=true;
                }

                else {
                    ettenure.setHint("In Months");
                    tvyr.setText("Year");
                   Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_img);
                    rotateAnimation.setRepeatCount(1);
                    periodswitch.startAnimation(rotateAnimation);
                    inYears=false;
                }
            break;
            case R.id.btncalculate:
                double emival;

                // validate only checks that each field is non-empty. Text that Double.valueOf
                // cannot parse throws NumberFormatException out of this handler.
                if(validate())
                {
                    double ten=0;
                    if(!inYears)
                    {
                        ten = Double.valueOf(ettenure.getText().toString());
                    }
                    else if(inYears)
                    {
                        // Years are multiplied by 12 so calcEmi always gets months, e.g. 5 years
                        // becomes 60 and 1.5 years 18. Both modes accept decimals.
                        ten = (Double.valueOf(ettenure.getText().toString())) * 12;
                    }

                    // Arguments go in the order principal, rate, tenure in months, all parsed from
                    // the current field text.
                    emival = emicalc.calcEmi(Double.valueOf(etamnt.getText().toString()), Double.valueOf(etinterest.getText().toString()), ten);
                    // The pattern "##.##" rounds to at most two decimals and drops trailing zeros.
                    // For example, 8791.5893 shows as "8791.59" and 1000.0 shows as "1000".
                    Toast.makeText(getActivity(), "EMI calculated is " + (new DecimalFormat("##.##").format(emival)), Toast.LENGTH_SHORT).show();
                    tvprincial.setText("Principal Amount : " + etamnt.getText().toString());
                    // The tenure is shown as typed, with no unit. A tenure of 5 in years mode
                    // appears as "5" even though 60 months were used.
                    tvtenure.setText("Tenure Period : " + ettenure.getText().toString());
                    tvroi.setText("Rate Of Interest : " + etinterest.getText().toString());
                    // calcEmi always gets months, so the result is a monthly instalment in both modes.
                    tvemi.setText("EMI : "+(new DecimalFormat("##.##").format(emival)) + " per Month");
                    dialog.show();
                }

            break;
            case R.id.ok:
                dialog.dismiss();
            break;
            case  R.id.btnclear:
              // Only the three fields are emptied; the chosen tenure unit stays as it was.
              etamnt.setText("");
                ettenure.setText("");
                etinterest.setText("");
            break;
            default:
                break;
        }
    }


    /**
     * Checks amount, then interest, then tenure, and flags only the first empty one, so at most
     * one error appears per tap. For example, with amount and tenure both empty, only amount is
     * marked. It returns true only when all three fields hold text, and whitespace counts as text.
     */
    private boolean validate() {
        boolean status=false;
        if (etamnt.getText().toString().isEmpty()) {
            etamnt.setError("Enter amount ");
        }
        else if (etinterest.getText().toString().isEmpty()) {
            etinterest.setError("Enter interest rate");
        }
        else if (ettenure.getText().toString().isEmpty()) {
            ettenure.setError("Enter Tenure");
        }

        else {
            status=true;
        }
        return status;
    }

}

/*
 * Shows a help screen inside the HomeScreen activity as a list of tappable rows. Each information
 * row opens its own activity with a slide transition. The call row first shows a confirmation
 * dialog, and only then hands a contact number to the phone dialer. onCreateView inflates the
 * layout, lets initView look up the seven rows, and attaches one shared click listener that
 * switches on the clicked view's id. The HomeScreen reference stored in onAttach is used after
 * every startActivity to replace the default transition.
 */
package com.torsadex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torsadex.R;
import com.torsadex.activity.AboutTorsaDex;
import com.torsadex.activity.CustomersTermsAndConditions;
import com.torsadex.activity.HomeScreen;
import com.torsadex.activity.HowItWorks;
import com.torsadex.activity.LimitedWarranty;
import com.torsadex.activity.PrivacyPolicy;
import com.torsadex.activity.TrademarkUsagesPolicy;

public class HelpFragment extends Fragment {

    private HomeScreen activity;
    private View view;

    /**
     * Filled by initView from the inflated layout; findViewById returns null for an id missing
     * from fragment_help, and the setOnClickListener calls in onCreateView would then throw
     * NullPointerException.
     */
    private RelativeLayout rl_about_uf, rl_how_it_work, rl_call, rl_privacy_policy, rl_terms_n_conditions, rl_warranty, rl_uses_policy;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast limits this fragment to a HomeScreen host; attaching it to any other activity
        // throws ClassCastException here, before any view is created.
        activity = (HomeScreen) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help, container, false);
        // initView has to run before the listeners below are attached, because the row fields stay
        // null until it reads them from the view inflated on the previous line.
        initView();
        rl_about_uf.setOnClickListener(clickListener);
        rl_how_it_work.setOnClickListener(clickListener);
        rl_call.setOnClickListener(clickListener);
        rl_privacy_policy.setOnClickListener(clickListener);
        rl_terms_n_conditions.setOnClickListener(clickListener);
        rl_warranty.setOnClickListener(clickListener);
        rl_uses_policy.setOnClickListener(clickListener);
        return view;
    }

    /**
     * A single listener serves every row and branches on the view id; a click from a view whose id
     * has no case falls through the switch and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.rl_about_uf:
                    Intent intent_about_uf = new Intent(getContext(), AboutTorsaDex.class);
                    // overridePendingTransition is called right after startActivity so the
                    // slide-in and slide-out animations replace the default transition for this
                    // launch; the same pair is used for every information row.
                    startActivity(intent_about_uf);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_how_it_work:
                    Intent intent_how_it_work = new Intent(getContext(), HowItWorks.class);
                    startActivity(intent_how_it_work);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_call:
                    // The call row opens no screen directly; the user must confirm in the dialog
                    // before the dialer is reached.
                    showCallAlert();
                    break;

                case R.id.rl_privacy_policy:
                    Intent intent_pp = new Intent(getContext(), PrivacyPolicy.class);
                    startActivity(intent_pp);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_terms_n_conditions:
                    Intent intent_tnc = new Intent(getContext(), CustomersTermsAndConditions.class);
                    startActivity(intent_tnc);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_uses_policy:
                    Intent intent_up = new Intent(getContext(), TrademarkUsagesPolicy.class);
                    startActivity(intent_up);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_warranty:
                    Intent intent_w = new Intent(getContext(), LimitedWarranty.class);
                    startActivity(intent_w);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    private void initView() {
        rl_about_uf = view.findViewById(R.id.rl_about_uf);
        rl_how_it_work = view.findViewById(R.id.rl_how_it_work);
        rl_call = view.findViewById(R.id.rl_call);
        rl_privacy_policy = view.findViewById(R.id.rl_privacy_policy);
        rl_terms_n_conditions = view.findViewById(R.id.rl_terms_n_conditions);
        rl_warranty = view.findViewById(R.id.rl_warranty);
        rl_uses_policy = view.findViewById(R.id.rl_uses_policy);
    }

    /**
     * Builds a custom dialog that cannot be cancelled: back presses and taps outside are both
     * ignored, so only the OK and Cancel buttons close it.
     */
    public void showCallAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background removes the default dialog frame, so only the shape
        // drawn by the custom layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        inflater.inflate(R.layout.custom_alert_dialog, null);

        // The content comes from the layout id, so the four views below are looked up on the
        // dialog itself rather than on the fragment's view.
        dialog.setContentView(R.layout.custom_alert_dialog);

        TextView header = dialog.findViewById(R.id.textview__header);
        TextView message = dialog.findViewById(R.id.textview__messages);
        Button ok = dialog.findViewById(R.id.button_ok);
        Button cancel = dialog.findViewById(R.id.button_cancel);

        // The header shows the same contact string resource that the OK button later dials, so
        // what the user sees is what is dialled.
        header.setText(R.string.uncle_fitter_help_contact);
        message.setText(getResources().getString(R.string.alert_call_msg));
        cancel.setText(getResources().getString(R.string.logout_cancel));
        ok.setText(getResources().getString(R.string.logout_ok));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the dialer starts, so it is not left on screen
                // behind the dialer.
                dialog.dismiss();
                String number = getString(R.string.uncle_fitter_help_contact);
                // ACTION_DIAL with a tel URI opens the dialer with the number filled in but does
                // not place the call; the user still presses call, so no call permission is
                // needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                startActivity(callIntent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

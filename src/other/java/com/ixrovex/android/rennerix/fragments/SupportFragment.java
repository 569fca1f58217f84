/*
 * Builds the support screen with clickable links in two text views and a contact button. The
 * button opens an email app addressed to the support mailbox, with the user id as the subject. If
 * no app can handle the request, an info dialog is shown instead.
 */
package com.ixrovex.android.rennerix.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.util.FitBrainsException;

public class SupportFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    public SupportFragment(){
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SupportFragment newInstance(int sectionNumber) {
        SupportFragment fragment = new SupportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        Button contactUsButton = (Button) view.findViewById(R.id.button_support_contact_us);
        contactUsButton.setOnClickListener(this);

        TextView textView7 = (TextView) view
                .findViewById(R.id.support_fitbrains_title7);
        // LinkMovementMethod makes links inside this text respond to taps.
        textView7.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textViewPP = (TextView) view
                .findViewById(R.id.support_fitbrains_text0);
        textViewPP.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onClick(View v) {
        String subject = "";
        try {
            // The user id becomes the email subject. If it cannot be read, the subject stays empty
            // and the email still opens.
            subject = String.valueOf(ApiAccess.getInstance().getUserId());
        } catch (FitBrainsException e) {
            // the subject stays empty
        }
        Intent emailIntent = null;

        try {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The chooser lets
            // the user pick one of them.
            emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts("mailto", "feedback@mail.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.fit_brains_support_email_message)));
        } catch (ActivityNotFoundException ex) {
            // Reached when no activity can handle the intent. It shows an info dialog built from
            // app message 10.
            DialogManager.displayDialogInfo(this.getActivity(), new AppMessage(10));
        }
    }
}

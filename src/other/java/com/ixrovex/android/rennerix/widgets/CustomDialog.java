/*
 * Singleton helper that builds an alert dialog from a custom layout, sets its title and message
 * text, tints its header view and adds a single OK button.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public class CustomDialog {

    private static final CustomDialog instance = new CustomDialog();

    public static CustomDialog getInstance() {
        return instance;
    }

    private CustomDialog() {
    }

    public void showCustomDialog(Activity activity, String title, String message){
        // Falls back to the app's blue button colour when no colour is given.
        showCustomDialog(activity, title, message, activity.getResources().getColor(R.color.blue_button_color));
    }

    public void showCustomDialog(Activity activity, String title, String message, int color) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so it is attached only through setView on the builder.
        View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);
        builder.setView(dialoglayout);

        TextView text = (TextView) dialoglayout.findViewById(R.id.text);
        text.setText(message);

        TextView titleText = (TextView) dialoglayout.findViewById(R.id.title);
        titleText.setText(title);

        View header = dialoglayout.findViewById(R.id.image);
        header.setBackgroundColor(color);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    // The listener does nothing; the dialog's default button handling still
                    // dismisses it on OK.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

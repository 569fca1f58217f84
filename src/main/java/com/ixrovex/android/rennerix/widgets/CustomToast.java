/*
 * Singleton helper that inflates a custom toast layout, fills in the message text and tints its
 * header view, then shows it for a short or long duration.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovex.android.rennerix.R;

public class CustomToast {

    private static final CustomToast instance = new CustomToast();

    public static CustomToast getInstance() {
        return instance;
    }

    private CustomToast() {
    }

    public void showCustomToast(Activity activity, String message){
        // Defaults to the app's blue button colour and the short duration.
        showCustomToast(activity, message, activity.getResources().getColor(R.color.blue_button_color), false);
    }

    public void showCustomToast(Activity activity, String message, int color, boolean isLong) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View toastlayout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.custom_toast));

        TextView text = (TextView) toastlayout.findViewById(R.id.text);
        text.setText(message);

        View header = toastlayout.findViewById(R.id.image);
        header.setBackgroundColor(color);

        // A bare Toast has no view of its own, so setView below has to run before show or the
        // toast cannot be displayed.
        Toast toast = new Toast(activity);
        if(isLong)
            toast.setDuration(Toast.LENGTH_LONG);
        else
            toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastlayout);
        toast.show();
    }
}

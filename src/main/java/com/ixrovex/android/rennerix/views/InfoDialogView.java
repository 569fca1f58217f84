/*
 * Content view for an info dialog with a title, a message and one action control; callers set
 * their text and click listener through the four setters. The three text views are assigned by
 * InfoDialogView_ when it inflates info_dialog. Each setter therefore only works on an instance
 * built or inflated through that subclass.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.info_dialog)
public class InfoDialogView extends LinearLayout {
    @ViewById(R.id.txtTitle)
    public TextView txtTitle;

    @ViewById(R.id.btnAction)
    public TextView btnAction;

    @ViewById(R.id.txtContent)
    public TextView txtContent;

    public InfoDialogView(Context context) {
        super(context);
    }

    public InfoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setMessage(String message){
        txtContent.setText(message);
    }

    public void setButtonTitle(String button){
        btnAction.setText(button);
    }

    /**
     * The action control is a TextView, so this listener makes plain text act as the dialog's
     * button.
     */
    public void setOnButtonClickListener(View.OnClickListener onClickListener){
        btnAction.setOnClickListener(onClickListener);
    }
}

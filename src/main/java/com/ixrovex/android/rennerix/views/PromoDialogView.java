/*
 * Dialog body view with a title, a message, a close control and an optional action button, which
 * callers fill through its setters. Its view fields are assigned only after the layout is inflated
 * into it and bound, so the setters need a fully built instance, such as one returned by the
 * subclass's build methods. Showing or hiding the action button also moves the message's bottom
 * margin so the spacing stays right.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.promo_dialog)
public class PromoDialogView extends LinearLayout {

    @ViewById(R.id.txtContent)
    public TextView txtContent;

    @ViewById(R.id.txtTitle)
    public TextView txtTitle;

    @ViewById(R.id.btnClose)
    public RelativeLayout btnClose;

    @ViewById(R.id.btnAction)
    public TextView btnAction;

    public PromoDialogView(Context context) {
        super(context);
    }

    public PromoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Also makes the title visible, which undoes an earlier hideTitle call.
     */
    public void setTitle(String title) {
        txtTitle.setVisibility(VISIBLE);
        txtTitle.setText(title);
    }

    public void setMessage(String message) {
        txtContent.setText(message);
    }

    /**
     * This overload keeps the text's spans, so any styling in the message is shown.
     */
    public void setMessage(Spanned message) {
        txtContent.setText(message);
    }

    public void setActionButtonTitle(String buttonTitle){
        btnAction.setText(buttonTitle);
    }

    public void setOnActionButtonClickListener(View.OnClickListener clickListener){
        btnAction.setOnClickListener(clickListener);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener){
        btnClose.setOnClickListener(clickListener);
    }

    public void showActionButton(){
        btnAction.setVisibility(VISIBLE);
        // The bottom margin is cleared because the action button now sits below the message. The
        // other three margins stay as they were.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)txtContent.getLayoutParams();
        contentParams.setMargins(contentParams.leftMargin, contentParams.topMargin, contentParams.rightMargin, 0);
        txtContent.setLayoutParams(contentParams);
    }

    public void hideActionButton(){
        btnAction.setVisibility(GONE);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)txtContent.getLayoutParams();
        // With the button gone, the message takes its bottom margin from the
        // info_dialog_button_margin_bottom dimension, in pixels, so space is still left below it.
        contentParams.setMargins(contentParams.leftMargin, contentParams.topMargin, contentParams.rightMargin, getResources().getDimensionPixelSize(R.dimen.info_dialog_button_margin_bottom));
        txtContent.setLayoutParams(contentParams);
    }

    public void hideTitle(){
        txtTitle.setVisibility(GONE);
    }


}

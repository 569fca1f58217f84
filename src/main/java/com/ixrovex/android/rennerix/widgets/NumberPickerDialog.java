/*
 * Shows a NumberPicker in a dialog with positive and negative buttons, and lets callers set its
 * range, value, button texts and click listeners. Every constructor inflates the layout and wires
 * both buttons in initDialog. Each button first dismisses the dialog and then calls whichever
 * listener is stored at that moment. The public setters check that the picker and both buttons
 * were found, and throw DialogNotInitializedException otherwise. Builder wraps one such dialog and
 * applies each setting to it at once.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.ixrovex.android.rennerix.R;

import net.simonvt.numberpicker.NumberPicker;

public class NumberPickerDialog extends Dialog {

	private NumberPicker picker;
	private Button btnPositive;
	private Button btnNegative;
	private View.OnClickListener btnPositiveListener;
	private View.OnClickListener btnNegativeListener;
	
	public NumberPickerDialog(Context context) {
		super(context);
		initDialog();
	}

	public NumberPickerDialog(Context context, int theme){
		super(context, theme);
		initDialog();
	}
	
	public NumberPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initDialog();
	}

	private void initDialog(){
		setContentView(R.layout.number_picker_dialog);
		picker = (NumberPicker)findViewById(R.id.numberPicker);
		btnPositive = (Button)findViewById(R.id.btnPositive);
		btnNegative = (Button)findViewById(R.id.btnNegative);
		
		// Dismisses before forwarding, so a null listener leaves the button just closing the
		// dialog.
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(btnPositiveListener != null)  btnPositiveListener.onClick(v);
			}
		});
		
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(btnNegativeListener != null)  btnNegativeListener.onClick(v);
			}
		});
	}
	
	/**
	 * The views stay null if the inflated layout lacks one of the three ids, so this check fails
	 * early with a localized message.
	 */
	private void checkIfDialogInitialized(){
		if(btnPositive == null || btnNegative == null || picker == null)
			throw new  DialogNotInitializedException(getContext());
	}
	
	/**
	 * Replaces any earlier listener; passing null makes the button only dismiss.
	 */
	public void setOnPositiveButtonClickListener(View.OnClickListener listener){
		checkIfDialogInitialized();
		btnPositiveListener = listener;
	}
	
	public void setOnNegativeButtonClickListener(View.OnClickListener listener){
		checkIfDialogInitialized();
		btnNegativeListener = listener;
	}
	
	public void setMinValue(int minValue){
		checkIfDialogInitialized();
		picker.setMinValue(minValue);
	}
	
	public void setMaxValue(int maxValue){
		checkIfDialogInitialized();
		picker.setMaxValue(maxValue);
	}
	
	public void setValue(int value) {
		checkIfDialogInitialized();
		picker.setValue(value);
	}
	
	public int getValue() {
		checkIfDialogInitialized();
		return picker.getValue();
	}

	/**
	 * titleId is a string resource id, applied through Button.setText.
	 */
	public void setBtnPositiveText(int titleId){
		checkIfDialogInitialized();
		btnPositive.setText(titleId);
	}
	
	public void setBtnNegativeText(int textId){
		checkIfDialogInitialized();
		btnNegative.setText(textId);
	}
	
	/**
	 * The dialog is built in the constructor and each setter changes it directly. create therefore
	 * returns that same instance on every call, and getValue reads the live picker.
	 */
	public static class Builder{
		
		private NumberPickerDialog dialog;
		
		public Builder(Context context) {
			dialog = new NumberPickerDialog(context);
		}

		public Builder setTitle (int resId){
			dialog.setTitle(resId);
			return this;
		}
		
		// A titleId of -1 keeps the button's default text
		public Builder setPositiveButton(int titleId, View.OnClickListener listener){
			dialog.setOnPositiveButtonClickListener(listener);
			if(titleId != -1)
				dialog.setBtnPositiveText(titleId);
			return this;
		}
		
		/**
		 * Passes -1 so the button keeps the text from its layout.
		 */
		public Builder setPositiveButton(View.OnClickListener listener){
			return setPositiveButton(-1, listener);
		}
		
		public Builder setNegativeButton(int titleId, View.OnClickListener listener){
			dialog.setOnNegativeButtonClickListener(listener);
			if(titleId != -1)
				dialog.setBtnNegativeText(titleId);
			return this;
		}
		
		public Builder setNegativeButton(View.OnClickListener listener){
			return setNegativeButton(-1, listener);
		}
		
		public Builder setMinValue(int minValue){
			dialog.setMinValue(minValue);
			return this;
		}
		
		public Builder setMaxValue(int maxValue){
			dialog.setMaxValue(maxValue);
			return this;
		}
		
		public Builder setValue(int value){
			dialog.setValue(value);
			return this;
		}
		
		public int getValue(){
			return dialog.getValue();
		}
		
		public NumberPickerDialog create(){
			return dialog;
		}
		
	}
	
	/**
	 * Non-static inner class, so it needs an enclosing dialog instance. Its message comes from a
	 * string resource looked up through the given context.
	 */
	public class DialogNotInitializedException extends RuntimeException {

		public DialogNotInitializedException(Context context) {
			super(context.getResources().getString(R.string.dialog_not_initialized_exception_message));
		}
		
	}
	
}

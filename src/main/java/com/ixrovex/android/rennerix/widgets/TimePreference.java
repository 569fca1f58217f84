/*
 * Settings entry that opens a dialog with a time picker and an on/off switch for the training
 * reminder, both stored through IRennerixPreferences_. onBindDialogView finds the picker and the
 * switch in the dialog view, loads the saved values and reports a tracking event. The loaded
 * values default to 8:00 and off. onClick writes the three values back only for the positive
 * button and then reschedules the reminder; other buttons leave the stored values untouched.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;
import android.widget.TimePicker;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;

public class TimePreference extends DialogPreference {
	private static final int DEFAULT_HOUR = 8;
	private static final int DEFAULT_MINUTE = 0;
	
	public IRennerixPreferences_ prefs;
	private TimePicker timePicker;
	private Switch timePickerEnabled;
	
	public TimePreference(Context context, AttributeSet attributes) {
		super(context, attributes);
		prefs = new IRennerixPreferences_(getContext());
	}
	
	@Override
	public void onBindDialogView(View view) {
		timePicker = (TimePicker)view.findViewById(R.id.prefTimePicker);
		timePickerEnabled = (Switch)view.findViewById(R.id.prefTimePickerEnabled);
		
		// The picker follows the device's 12- or 24-hour setting, but getCurrentHour still returns
		// 0 to 23, so the stored hour does not depend on how it is displayed.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(timePicker.getContext()));
		
		timePicker.setCurrentHour(prefs.trainingReminderHour().getOr(DEFAULT_HOUR));
		timePicker.setCurrentMinute(prefs.trainingReminderMinute().getOr(DEFAULT_MINUTE));
		
		timePickerEnabled.setChecked(prefs.trainingReminderEnabled().getOr(false));
		
		Tracking.getInstance().fireSettingsReminderTabEvent();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int button) {
		if(button == DialogInterface.BUTTON_POSITIVE) {
			// Writes the picker's hour and minute and the switch state, each through its own edit
			// and apply, before the reminder is rescheduled.
			prefs.edit().trainingReminderHour().put(timePicker.getCurrentHour()).apply();
			prefs.edit().trainingReminderMinute().put(timePicker.getCurrentMinute()).apply();
			prefs.edit().trainingReminderEnabled().put(timePickerEnabled.isChecked()).apply();
			
			Utilities.setTrainingReminder();
		}
	}
}

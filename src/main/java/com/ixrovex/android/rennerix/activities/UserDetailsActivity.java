/*
 * Creates a new user profile or edits an existing one: name by typing, and age, medical conditions
 * and gender through dialogs. After the views are bound, initUserModel picks a mode from the
 * userId and firstRun extras, then loads or creates the UserModel. It subscribes to the model's
 * change events and fills the fields from it. Edits made after that first fill set dataChanged, so
 * back or home asks whether to save. saveAndQuit checks for a non-blank name, copies the fields
 * into the model, saves it through userDao, then reports a result or, on first run, starts the
 * main screen.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.TextChange;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.AccountSpinnerAdapter;
import com.ixrovex.android.rennerix.daos.AccountDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.IEventListener;
import com.ixrovex.android.rennerix.models.MedicalConditions;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.Utilities_;

@EActivity(R.layout.user_details_activity)
@OptionsMenu(R.menu.user_details_menu)
public class UserDetailsActivity extends RennerixActivity {
	public static final String USER_ID_EXTRA = "user_id_extra";
	public static final String NEW_USER_ID_EXTRA = "new_user_id_extra";
	public static final String FIRST_RUN_EXTRA = "first_run";

	/**
	 * Result code sent back after a delete. It is built on RESULT_FIRST_USER so it cannot be
	 * mistaken for RESULT_OK or RESULT_CANCELED.
	 */
	public static final int RESULT_USER_DELETED = RESULT_FIRST_USER + 0;

	/**
	 * Request codes a caller passes to startForResult; UsersActivity in this document handles each
	 * one in its own result callback.
	 */
	public static final int REQUEST_EDIT_USER = 1;
	public static final int REQUEST_NEW_USER = 2;

	/**
	 * Ids for the managed dialogs. showDialog creates each through onCreateDialog once and reuses
	 * it, and onPrepareDialog runs before every showing.
	 */
	private static final int DIALOG_DELETE_USER = 1;
	private static final int DIALOG_AGE_PICKER = 2;
	private static final int DIALOG_SAVE_AND_QUIT = 3;

	/**
	 * Built in setAlert and read by the age dialog's Set button.
	 */
	NumberPicker ageNumberPicker;
	@ViewById(R.id.txtName)
	public EditText txtName;
	@ViewById(R.id.txtAge)
	public EditText txtAge;
	@ViewById(R.id.txtConditions)
	public EditText txtConditions;
	@ViewById(R.id.txtGender)
	public EditText txtGender;
	@ViewById(R.id.btnSave)
	public Button btnSave;
	@ViewById(R.id.txtDebugInfo)
	public TextView txtDebugInfo;

	AlertDialog.Builder alertBuilder;
	AlertDialog alertDialog;

	/**
	 * Any value of zero or below, including the default -1, means a new user is being created.
	 */
	@Extra(USER_ID_EXTRA)
	public long userId = -1;

	@Extra(FIRST_RUN_EXTRA)
	public boolean firstRun = false;

	@Bean
	public UserDao userDao;

	@Bean
	public AccountDao accountDao;

	@Bean
	public AccountSpinnerAdapter accountsAdapter;

	private UserModel userModel;

	private enum ViewMode {
		FIRST_RUN, NEW_USER, EDIT_USER
	}

	/**
	 * Set once in initUserModel and then drives the delete menu item, back navigation and what
	 * saveAndQuit does after saving.
	 */
	private ViewMode viewMode;
	private boolean dataChanged = false;
	/**
	 * Stays false until the first populateData finishes, so text set while filling the form is not
	 * counted as a user edit.
	 */
	private boolean dataPopulated = false;

	@Override
	@AfterViews
	public void initRennerixActivity() {
		super.setupOrientation();

		// The font is loaded from assets on each init and applied to the three inputs, the gender
		// field and the save button.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Light.ttf");
		txtName.setTypeface(tf);
		txtAge.setTypeface(tf);
		txtConditions.setTypeface(tf);
		txtGender.setTypeface(tf);
		btnSave.setTypeface(tf);
	}

	@AfterViews
	public void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.user_details_home_button_text);
	}

	@AfterViews
	public void initUserModel() {
		// No usable id means a new user, which gets the adapter's first account if there is one.
		// The firstRun extra then separates the first-run flow from an ordinary add.
		if (userId <= 0) {
			userModel = new UserModel();
			String firstAccountInList = accountsAdapter.getFirstAccountInList();
			if (!TextUtils.isEmpty(firstAccountInList)) {
				userModel.setAccount(firstAccountInList);
			}

			if (firstRun) {
				viewMode = ViewMode.FIRST_RUN;
			} else {
				viewMode = ViewMode.NEW_USER;
			}
		} else {
			userModel = userDao.get(userId);
			viewMode = ViewMode.EDIT_USER;
		}

		// The debug line is shown only in the test environment.
		if (!Config.isTestEnvironment()) {
			txtDebugInfo.setVisibility(View.GONE);
		}

		// The listener is attached before the first fill so that later model changes redraw the
		// form.
		attachListeners();
		populateData();
	}

	@OptionsItem(android.R.id.home)
	public void onHomeButtonClick() {
		executeBackAction();
	}

	@OptionsItem(R.id.menu_delete_user)
	public void onDeleteUserClicked() {
		// The last remaining user cannot be deleted: with a count of one or less, a toast is shown
		// instead of the confirm dialog.
		if (userDao.userCount() <= 1) {
			Toast.makeText(this, getString(R.string.cannot_delete_last_user_message), Toast.LENGTH_SHORT).show();
		} else {
			showDialog(DIALOG_DELETE_USER);
		}
	}

	@Click(R.id.txtGender)
	public void onTxtGenderClick() {
		showGenderDialog();
		// These fields open dialogs instead of taking typed input, so the keyboard is hidden.
		HideSoftwareKeyboard();
	}

	@Click(R.id.txtAge)
	public void onTxtAgeClick() {
		showDialog(DIALOG_AGE_PICKER);
		HideSoftwareKeyboard();
	}

	@Click(R.id.txtConditions)
	public void onTxtConditionsClick() {
		showConditionsPickerDialog();
		HideSoftwareKeyboard();
	}

	@Click(R.id.btnSave)
	public void onSaveButtonClick() {
		saveAndQuit();
	}

	@TextChange(R.id.txtName)
	public void textChanged() {
		setDataChanged();
	}

	@Override
	public void onBackPressed() {
		executeBackAction();
	}

	/**
	 * With unsaved edits, asks to save first. Otherwise a first run goes back to FirstRunActivity
	 * and the other modes finish with RESULT_CANCELED.
	 */
	private void executeBackAction() {
		if (dataChanged) {
			showDialog(DIALOG_SAVE_AND_QUIT);
		} else {
			if (viewMode == ViewMode.FIRST_RUN) {
				FirstRunActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP).start();
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	/**
	 * Check marks start from the conditions' selected indices, and each tap calls setChecked on
	 * the model's conditions. Cancel calls discardChanges and Set calls commitChanges. The dialog
	 * cannot be cancelled, so one of those two buttons must close it.
	 */
	public void showConditionsPickerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.conditions_picker_dialog_title)
				.setCancelable(false)
				.setMultiChoiceItems(MedicalConditions.getAllLabels(),
						userModel.getConditions().getSelectedIndices(),
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								userModel.getConditions().setChecked(which, isChecked);
							}
						})
				.setNegativeButton(R.string.conditions_picker_dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						userModel.getConditions().discardChanges();
					}
				})
				.setPositiveButton(R.string.conditions_picker_dialog_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						userModel.getConditions().commitChanges();
						setDataChanged();
					}
				});

		builder.create().show();
	}

	/**
	 * Index 0 (not defined) is always preselected, whatever the current value. A pick only writes
	 * the label into txtGender; the model's gender changes in collectData.
	 */
	public void showGenderDialog() {
		final String[] genders = {
				getResources().getString(R.string.not_defined),
				getResources().getString(R.string.male),
				getResources().getString(R.string.female)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.user_details_gender)
				.setCancelable(true)
				.setSingleChoiceItems(genders, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						txtGender.setText(genders[i]);
						setDataChanged();
						dialogInterface.dismiss();
					}
				});

		builder.create().show();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_DELETE_USER: {
				dialog.setTitle(getResources()
						.getString(R.string.delete_user_dialog_title)
						.replace("#USERNAME", userModel.getName()));
				break;
			}
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (dialogId) {
			case DIALOG_DELETE_USER: {
				builder.setTitle(R.string.delete_user_dialog_title)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								deleteUser();
							}
						});
				dialog = builder.create();
				break;
			}
			case DIALOG_AGE_PICKER: {
				// setAlert builds the picker dialog, and setLayout then widens its window to the
				// full width.
				setAlert();
				alertDialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
				dialog = alertDialog;
				break;
			}
			case DIALOG_SAVE_AND_QUIT: {
				builder.setTitle(R.string.save_user_dialog_title)
						.setNegativeButton(R.string.save_user_dialog_no_button_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								setResult(RESULT_CANCELED);
								finish();
							}
						})
						.setPositiveButton(R.string.save_user_dialog_yes_button_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								saveAndQuit();
							}
						});
				dialog = builder.create();
				break;
			}
			default: {
				dialog = super.onCreateDialog(dialogId);
				break;
			}
		}

		return dialog;
	}

	/**
	 * The picker is limited to MIN_AGE..MAX_AGE, does not wrap, and starts from the model's age
	 * rather than the text field. Because the dialog is cached, this runs once per activity
	 * instance. Set writes the value into txtAge; the model's age changes only in collectData.
	 */
	public void setAlert() {
		RelativeLayout pickerLayout = new RelativeLayout(this);
		ageNumberPicker = new NumberPicker(this);
		ageNumberPicker.setMaxValue(UserModel.MAX_AGE);
		ageNumberPicker.setMinValue(UserModel.MIN_AGE);
		ageNumberPicker.setWrapSelectorWheel(false);
		ageNumberPicker.setClickable(false);
		ageNumberPicker.setValue(userModel.getAge());
		ageNumberPicker.setEnabled(true);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
		RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		pickerLayout.setLayoutParams(params);
		pickerLayout.addView(ageNumberPicker, numPicerParams);
		pickerLayout.isClickable();

		// Scrolling the picker marks the data as changed even when the dialog is then cancelled.
		ageNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				setDataChanged();
			}
		});

		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(pickerLayout);
		alertBuilder.setPositiveButton(R.string.age_picker_dialog_set, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				txtAge.setText(String.valueOf(ageNumberPicker.getValue()));
			}
		});
		alertBuilder.setNeutralButton(R.string.age_picker_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});

		alertDialog = alertBuilder.create();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_delete_user);
		// Delete is hidden and disabled in both new-user modes, since there is nothing saved to
		// delete.
		if (viewMode != ViewMode.EDIT_USER && item != null) {
			item.setEnabled(false);
			item.setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before the model is disposed.
		detachListeners();
		userModel.dispose();
	}

	/**
	 * A medical_conditions change redraws only the conditions text. Any other property refills the
	 * whole form, which replaces unsaved name and age text with the model's values.
	 */
	private IEventListener userModelChangedListener = new IEventListener() {
		@Override
		public void onEvent(Event event) {
			if (((UserModel.ChangeEvent) event).getPropertyId().equals("medical_conditions")) {
				populateConditions();
			} else {
				populateData();
			}
		}
	};

	private AdapterView.OnItemSelectedListener accountSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setDataChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void attachListeners() {
		userModel.addListener("propertyChangedEvent", userModelChangedListener);
	}

	private void detachListeners() {
		userModel.removeListener("propertyChangedEvent", userModelChangedListener);
	}

	/**
	 * The user is deleted through userDao, and the caller receives RESULT_USER_DELETED.
	 */
	private void deleteUser() {
		userDao.delete(userModel, true);
		setResult(RESULT_USER_DELETED);
		finish();
	}

	@UiThread
	public void populateData() {
		txtName.setText(userModel.getName());
		txtAge.setText(String.valueOf(userModel.getAge()));

		populateConditions();

		// Gender is stored as "f" or "m". Any other value leaves the gender field as it was.
		if ("f".equals(userModel.getGender())) {
			txtGender.setText(getResources().getString(R.string.female));
		} else if ("m".equals(userModel.getGender())) {
			txtGender.setText(getResources().getString(R.string.male));
		}

		// For testing
		txtDebugInfo.setText("Api id: " + userModel.getApiId() + " / Api key: " + userModel.getApiKey()
				+ " / Version: " + Utilities_.getInstance_(this).getAppVersionName()
				+ " / Test environment: " + Config.isTestEnvironment());

		dataPopulated = true;
	}

	private void populateConditions() {
		txtConditions.setText(userModel.getConditions().toCommaDelimitedLabelString());
	}

	/**
	 * Listeners are removed while the setters run, so a change event cannot call populateData and
	 * overwrite the fields halfway through the copy. They are attached again at the end.
	 */
	private void collectData() {
		detachListeners();

		userModel.setName(txtName.getText().toString().trim());
		userModel.setAge(Integer.parseInt(txtAge.getText().toString()));

		// Gender is mapped back by comparing the shown label with the string resources. Any other
		// text, including the not-defined label, is stored as "".
		if (txtGender.getText().toString().equals(getResources().getString(R.string.female))) {
			userModel.setGender("f");
		} else if (txtGender.getText().toString().equals(getResources().getString(R.string.male))) {
			userModel.setGender("m");
		} else {
			userModel.setGender("");
		}

		attachListeners();
	}

	/**
	 * A new user's id is read after save and sent back in NEW_USER_ID_EXTRA. First run sets the
	 * first-run flag, makes this user current and opens MainActivity with CLEAR_TOP. Edit mode
	 * just returns RESULT_OK.
	 */
	private void saveAndQuit() {
		if (!validateData()) {
			Toast.makeText(this, getString(R.string.blank_username_error_message), Toast.LENGTH_SHORT).show();
		} else {
			collectData();
			userDao.save(userModel, true);

			if (viewMode == ViewMode.NEW_USER) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra(NEW_USER_ID_EXTRA, userModel.getId());
				setResult(RESULT_OK, resultIntent);
			} else if (viewMode == ViewMode.FIRST_RUN) {
				UserDao.setFirstRun(true);
				userDao.setCurrentUser(userModel);
				MainActivity_.intent(this).firstRun(true).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
			} else {
				setResult(RESULT_OK);
			}

			finish();
		}
	}

	private void HideSoftwareKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view's window token works here, because they all share the activity window.
		imm.hideSoftInputFromWindow(txtAge.getWindowToken(), 0);
	}

	private void setDataChanged() {
		// The flag only ever goes from false to true, and only after the form has been filled.
		if (!dataChanged && dataPopulated) {
			dataChanged = true;
		}
	}

	private boolean validateData() {
		// A name made only of spaces counts as blank, because it is trimmed before the check.
		return !txtName.getText().toString().trim().equals("");
	}
}

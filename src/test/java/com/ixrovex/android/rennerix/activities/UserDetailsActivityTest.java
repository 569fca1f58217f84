/*
 * Robolectric tests of the user details screen opened with no extras, as for a new user, after one
 * Google account is added to the device. dialogOf opens a field's dialog by clicking the field and
 * taking the latest dialog. press clicks a dialog button, then idles the main looper so posted
 * work runs. One test fills every field and reads the saved user back by the id in the result
 * intent; the other checks that a blank name stops the save.
 */
package com.ixrovex.android.rennerix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.MedicalConditions;
import com.ixrovex.android.rennerix.models.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The details of a new user, as the users screen starts it: name, age picker, gender,
 * conditions, and the device's account.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsActivityTest {

    private Application app;
    private UserDetailsActivity details;

    @Before
    public void newUserDetails() throws Exception {
        Beans.renew();
        app = RuntimeEnvironment.getApplication();
        // The account is added before the screen is built; the saved user's account is expected to
        // match it.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        details = Robolectric.buildActivity(UserDetailsActivity_.class, UserDetailsActivity_.intent(app).get()).setup().get();
    }

    private AlertDialog dialogOf(int field) {
        details.findViewById(field).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheNewUsersDetails() {
        details.txtName.setText("Ann");
        AlertDialog age = dialogOf(R.id.txtAge);
        // The picker value is set while its dialog is open, and the positive button then commits
        // it.
        details.ageNumberPicker.setValue(42);
        press(age, DialogInterface.BUTTON_POSITIVE);
        // Item 2 of the gender list is the one saved as CONST_FEMALE.
        shadowOf(dialogOf(R.id.txtGender)).clickOnItem(2);
        AlertDialog conditions = dialogOf(R.id.txtConditions);
        // Item 0 of the conditions list matches the first MedicalConditions label, checked below
        // as the whole comma-delimited string.
        shadowOf(conditions).clickOnItem(0);
        press(conditions, DialogInterface.BUTTON_POSITIVE);

        details.btnSave.performClick();

        // The new user's id comes back as a long extra in the result intent, with -1 read if it is
        // missing.
        UserModel user = UserDao_.getInstance_(app).get(shadowOf(details).getResultIntent().getLongExtra(UserDetailsActivity.NEW_USER_ID_EXTRA, -1));
        assertEquals("Ann", user.getName());
        assertEquals(42, user.getAge());
        assertEquals(UserModel.CONST_FEMALE, user.getGender());
        assertEquals(MedicalConditions.getAllLabels()[0], user.getConditions().toCommaDelimitedLabelString());
        assertEquals("ann@example.com", user.getAccount());
    }

    /** A name of blanks is refused: nothing is saved and the screen stays. */
    @Test
    public void anEmptyNameIsRefused() {
        details.txtName.setText("  ");

        details.btnSave.performClick();

        assertEquals(details.getString(R.string.blank_username_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        // Setup made no user here, so a count of 0 shows that nothing was saved.
        assertEquals(0, UserDao_.getInstance_(app).userCount());
    }
}

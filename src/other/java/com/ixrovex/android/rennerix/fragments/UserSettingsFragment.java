/*
 * Edits the application user's profile. onCreateView takes the UserKnown object from
 * FitBrainsApplication and fills the email label, name field and age, gender and education
 * spinners from its profile info. The save button writes the widget values back into that same
 * info object and then calls save on it. Spinner positions double as stored codes: the age
 * position is the age itself, and gender and education positions map to fixed strings through the
 * public constants. Hiding the tab dismisses the soft keyboard.
 */
package com.ixrovex.android.rennerix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.user.UserKnown;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsFragment extends Fragment {

    private static final String TAG = UserSettingsFragment.class.getSimpleName();
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Gender positions in the gender spinner, where 0 is the unspecified entry. They must stay in
     * step with the order of R.array.user_setting_gender_options and with configGenderSpinner.
     */
    public static int GENDER_FEMALE = 1;
    public static int GENDER_MALE = 2;
    /**
     * Education positions in the education spinner, where 0 means nothing chosen. They must match
     * configEducationSpinner and the order of R.array.user_setting_education_options.
     */
    public static int EDUCATION_SOME_HIGHSCHOOL = 1;
    public static int EDUCATION_HIGHSCHOOL = 2;
    public static int EDUCATION_UNIVERSITY = 3;
    public static int EDUCATION_MASTERS = 4;
    public static int EDUCATION_DOCTORATE = 5;

    private EditText nameEditText;
    private Spinner ageSpinner;
    private Spinner genderSpinner;
    private Spinner educationSpinner;
    private TextView emailTextView;

    /**
     * Both the source of the form values and the save target. It is set in onCreateView, and the
     * save listener changes this same object.
     */
    private UserKnown user;

    public static UserSettingsFragment newInstance(int sectionNumber) {

        UserSettingsFragment fragment = new UserSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs an attached activity for the input method service and the bound name field for its
     * window token; if either is missing there is no keyboard to hide.
     */
    private void dismissKeyboard() {
        if (getActivity() != null) {
            if (nameEditText != null) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard only when the tab loses visibility, so a keyboard opened for the name
        // field does not stay up over the next tab.
        if (!isVisibleToUser) {
            dismissKeyboard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_settings, container, false);

        // Must be assigned before the config calls below, since each of them reads from it.
        user = FitBrainsApplication.getUser_2();

        configEmail(rootView);
        configName(rootView);
        configAgeSpinner(rootView);     //fill spinner and set currently selected position.
        configGenderSpinner(rootView);  //fill spinner and set currently selected position.
        configEducationSpinner(rootView);  //fill spinner and set currently selected position.

        configButtonSave(rootView);

        return rootView;
    }

    private void configEmail(View rootView) {

        emailTextView = (TextView) rootView.findViewById(R.id.textViewUpdateEmail);
        emailTextView.setText(user.getEmail());

    }

    private void configName(View rootView) {

        nameEditText = (EditText) rootView.findViewById(R.id.editTextUpdateName);
        nameEditText.setText((user.getProfile().getInfo().getName()));

    }

    /**
     * Builds 121 entries: index 0 is the not-specified label and index i holds the string of age
     * i, so list position equals age. For example, a stored age of "35" selects position 35, and
     * saving position 35 writes "35".
     */
    private void configAgeSpinner(View rootView) {
        //Fill up the array with ages.
        List<String> spinnerAgeArray = new ArrayList<>();
        spinnerAgeArray.add(FitBrainsApplication.getContext().getString(R.string.not_specified)); //add 0 option.
        for (int i=1; i<=120; i++) {
            spinnerAgeArray.add(String.valueOf(i));

        }
        ageSpinner = (Spinner) rootView.findViewById(R.id.spinner_user_setting_age);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item,
                spinnerAgeArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(adapter);

        // The stored age must parse as an integer from 0 to 120 to match a position; a null age
        // leaves the spinner on its first entry, the not-specified label.
        if (user.getProfile().getInfo().getAge() != null) {
            ageSpinner.setSelection(Integer.parseInt(user.getProfile().getInfo().getAge()));
        }
    }

    /**
     * Stored "M" selects position 2 and "F" selects 1, matching GENDER_MALE and GENDER_FEMALE;
     * null or any other value selects 0.
     */
    private void configGenderSpinner(View rootView) {
        genderSpinner = (Spinner) rootView.findViewById(R.id.spinner_user_setting_gender);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getBaseContext(),
                R.array.user_setting_gender_options, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        genderSpinner.setAdapter(adapter);
        //initialize spinner position based on model info.
        if (user.getProfile().getInfo().getGender() == null) {
            genderSpinner.setSelection(0);
        }
        else if (user.getProfile().getInfo().getGender().equals("M")) {
            genderSpinner.setSelection(2);
        } else if (user.getProfile().getInfo().getGender().equals("F")) {
            genderSpinner.setSelection(1);
        }
        else {genderSpinner.setSelection(0);}           //set to 'nothing'

    }

    /**
     * Maps each stored education code to position 1 to 5, using the same strings the save listener
     * writes; null or an unknown code selects 0.
     */
    private void configEducationSpinner(View rootView) {
        educationSpinner = (Spinner) rootView.findViewById(R.id.spinner_user_setting_education);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(getActivity().getBaseContext(),
                R.array.user_setting_education_options, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        educationSpinner.setAdapter(adapter3);
        //initialize spinner position based on model info.

        if (user.getProfile().getInfo().getEducation() == null) {
            educationSpinner.setSelection(0);
        }
        else if (user.getProfile().getInfo().getEducation().equals("SOME_HIGHSCHOOL")) {
            educationSpinner.setSelection(1);
        } else if (user.getProfile().getInfo().getEducation().equals("HIGSCHOOL")) {
            educationSpinner.setSelection(2);
        } else if (user.getProfile().getInfo().getEducation().equals("UNIVERSITY")) {
            educationSpinner.setSelection(3);
        } else if (user.getProfile().getInfo().getEducation().equals("MASTERS")) {
            educationSpinner.setSelection(4);
        } else if (user.getProfile().getInfo().getEducation().equals("DOCTORATE")) {
            educationSpinner.setSelection(5);
        } else {educationSpinner.setSelection(0);} //set to 'Nothing'


    }

    /**
     * All values are read from the widgets at click time, not when the form was built.
     */
    private void configButtonSave(View rootView) {

        Button button = (Button) rootView.findViewById(R.id.button_update_user);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is replaced only when it is non-blank after trimming, but the untrimmed
                // text is what gets stored.
                if(nameEditText.getText() != null && nameEditText.getText().toString().trim().length() > 0) {
                    user.getProfile().getInfo().setName(nameEditText.getText().toString());
                }

                //save age.
                user.getProfile().getInfo().setAge(String.valueOf(ageSpinner.getSelectedItemPosition()));

                //save gender
                if (genderSpinner.getSelectedItemPosition() == GENDER_MALE) {
                    user.getProfile().getInfo().setGender("M");
                } else if (genderSpinner.getSelectedItemPosition() == GENDER_FEMALE) {
                    user.getProfile().getInfo().setGender("F");
                }

                //save education
                if (educationSpinner.getSelectedItemPosition() == EDUCATION_SOME_HIGHSCHOOL) {
                    user.getProfile().getInfo().setEducation("SOME_HIGHSCHOOL");
                } else if (educationSpinner.getSelectedItemPosition() == EDUCATION_HIGHSCHOOL) {
                    user.getProfile().getInfo().setEducation("HIGSCHOOL");
                } else if (educationSpinner.getSelectedItemPosition() == EDUCATION_UNIVERSITY) {
                    user.getProfile().getInfo().setEducation("UNIVERSITY");
                }else if (educationSpinner.getSelectedItemPosition() == EDUCATION_MASTERS) {
                    user.getProfile().getInfo().setEducation("MASTERS");
                }else if (educationSpinner.getSelectedItemPosition() == EDUCATION_DOCTORATE) {
                    user.getProfile().getInfo().setEducation("DOCTORATE");
                }

                // Age is always written as its position string, so "0" means not specified. Gender
                // and education are only overwritten for positions 1 and up, so picking the empty
                // entry keeps their old values. The info object then persists itself.
                user.getProfile().getInfo().save();

            }



        });

    }

}

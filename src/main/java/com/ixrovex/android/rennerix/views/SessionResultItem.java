/*
 * Row that shows one category's name and its points in a session result list, filled by bind from
 * a SessionResultsAdapter entry. On screens smaller than extra large, odd-indexed rows get a gray
 * background, which gives alternating stripes.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.SessionResultsAdapter;
import com.ixrovex.android.rennerix.utilities.Utilities;

@EViewGroup(R.layout.session_result_item)
public class SessionResultItem extends LinearLayout {

    @ViewById(R.id.txtCategoryPoints)
    public TextView txtCategoryPoints;

    @ViewById(R.id.txtCategoryName)
    public TextView txtCategoryName;

    @ViewById(R.id.rootLayout)
    public LinearLayout rootLayout;

    @Bean
    public Utilities utilities;

    public SessionResultItem(Context context) {
        super(context);
    }

    public void bind(SessionResultsAdapter.SessionResultInfo sessionResultInfo) {
        // The category holds a resource name, not an id, so it is resolved to its string here and
        // then capitalized with a colon appended.
        String categoryName = utilities.loadStringResourceByName(sessionResultInfo.getCategory().getNameResource());
        txtCategoryName.setText(utilities.capitalizeSentence(categoryName) + ":");
        txtCategoryPoints.setText(String.valueOf(sessionResultInfo.getNumberOfPoints()));

        // Masking screenLayout leaves only the size class, and below XLARGE covers small, normal,
        // large and undefined. Example: index 3 gives 3 % 2 = 1, so on a phone the row turns gray.
        // Even rows are left unchanged.
        if (sessionResultInfo.getIndex() % 2 == 1 && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.table_gray));
        }
    }

}

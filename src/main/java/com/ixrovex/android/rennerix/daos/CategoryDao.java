/*
 * Reads the category list from a raw XML resource, parsing it on the first call and keeping the
 * result in a static field for later calls. Checks the text with Simple XML's validate before
 * reading it; parse exceptions are only logged. getById searches the cached list.
 */
package com.ixrovex.android.rennerix.daos;

import android.util.Log;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;
import com.ixrovex.android.rennerix.xml.CategoriesRoot;
import com.ixrovex.android.rennerix.xml.Category;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CategoryDao {

    private static final String TAG = CategoryDao.class.getSimpleName();
    /**
     * Shared by all callers; null until the first parse, after which the resource is never read
     * again.
     */
    private static List<Category> categories = null;

    public static List<Category> listFromXml() {
        if (categories != null) {
            return categories;
        }


        Serializer serializer = new Persister();
        InputStream is = RennerixApp.getContext().getResources().openRawResource(R.raw.categories_metadata);
        String source = Utilities_.getInstance_(RennerixApp.getContext()).convertStreamToString(is);
        CategoriesRoot categoriesRoot = null;

        try {
            // The final false reads in non-strict mode, so elements and attributes the classes
            // don't map are ignored rather than rejected.
            if (serializer.validate(CategoriesRoot.class, source)) {
                categoriesRoot = serializer.read(CategoriesRoot.class, source, false);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        categories = categoriesRoot.toList();
        return categories;
    }


    public static Category getById(int id) {
        List<Category> categories = listFromXml();
        // Linear scan that returns the first category with this id, or null when none matches.
        for (Category category : categories) {
            if (category.getId() == id) {
                return category;
            }
        }

        return null;
    }
}

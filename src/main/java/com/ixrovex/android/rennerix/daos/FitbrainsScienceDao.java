/*
 * Reads the science paragraphs from a raw XML resource and returns them as a list, using the
 * injected Utilities bean to turn the stream into text. The resource is read and parsed again on
 * every call. Parse exceptions are only logged.
 */
package com.ixrovex.android.rennerix.daos;

import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.FitbrainsScienceParagraph;
import com.ixrovex.android.rennerix.xml.FitbrainsScienceRoot;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@EBean(scope = Scope.Singleton)
public class FitbrainsScienceDao {

    private static final String TAG = FitbrainsScienceDao.class.getSimpleName();

    /**
     * Set by the generated FitbrainsScienceDao_ subclass before any call.
     */
    @Bean
    public Utilities utilities;

    public List<FitbrainsScienceParagraph> listFromXml() {

        Serializer serializer = new Persister();
        InputStream is = RennerixApp.getContext().getResources().openRawResource(R.raw.fitbrains_science);
        String source = utilities.convertStreamToString(is);
        FitbrainsScienceRoot paragraphsRoot = null;

        try {
            // Validates before reading; the false argument reads in non-strict mode, so unmapped
            // elements are ignored.
            if (serializer.validate(FitbrainsScienceRoot.class, source)) {
                paragraphsRoot = serializer.read(FitbrainsScienceRoot.class, source, false);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return paragraphsRoot.toList();
    }
}

/*
 * Keeps tests apart by dropping the cached singleton beans and by making a saved current user.
 * renew clears, in each listed bean class, every static field typed as that class itself. Tests
 * call it before creating users, so later getInstance_ lookups run against the current test's
 * context rather than one left over from a previous test.
 */
package com.ixrovex.android.rennerix;

import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The singleton beans outlive a test with its context and database; each test makes them anew.
 */
public final class Beans {

    /**
     * Names are relative to the app package. If any name fails to load, Class.forName throws and
     * renew stops partway through the list.
     */
    private static final String[] SINGLETONS = {"api.RennerixServer_", "billing.BillingService_",
            "daos.AccountDao_", "daos.FitbrainsScienceDao_", "daos.GameDao_", "daos.ProductDao_",
            "daos.SaleOfferDao_", "daos.TrainingSessionDao_", "daos.UserDao_", "db.GameStatsSql_",
            "db.ProductSql_", "db.SaleOfferSql_", "db.ScoreSql_", "db.StageSql_", "db.UserSql_",
            "utilities.MainMenuHandler_", "utilities.Popups_"};

    public static void renew() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> bean = Class.forName("com.ixrovex.android.rennerix." + name);
            for (Field field : bean.getDeclaredFields()) {
                // Fields are matched by type, not by name. Other statics, such as constants, are
                // left untouched.
                if (field.getType() == bean && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * A new local user, saved and made the current one, as the first-run screen leaves it.
     */
    public static UserModel newCurrentUser(String name) {
        UserDao userDao = UserDao_.getInstance_(RuntimeEnvironment.getApplication());
        UserModel user = new UserModel();
        user.setName(name);
        // This save passes false and nothing here waits on the server, unlike
        // FBConnectActivityTest, which saves with true and then waits for isSavedToServer.
        userDao.save(user, false);
        userDao.setCurrentUser(user);
        return user;
    }
}

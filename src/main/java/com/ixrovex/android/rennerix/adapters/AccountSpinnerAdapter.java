/*
 * Feeds a spinner with the device's Google account names followed by one localized local-only
 * choice. Any account name not in the list maps to that choice, so a stored selection can always
 * be restored to some position.
 */
package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.AccountDao;
import com.ixrovex.android.rennerix.models.AccountModel;

import java.util.List;

@EBean
public class AccountSpinnerAdapter extends ArrayAdapter<String> {

    @RootContext
    Context context;

    @Bean
    public AccountDao accountDao;

    private List<String> accounts;

    @AfterInject
    public void initAdapter() {
        accounts = AccountModel.toStringList(accountDao.listGoogleAccounts());
        // Appended last, so with no Google accounts this is the only entry and sits at position 0.
        accounts.add(context.getResources().getString(R.string.local_to_this_device_only));

        for (String account : accounts) {
            add(account);
        }
    }

    public AccountSpinnerAdapter(Context context) {
        super(context, R.layout.spinner_item);
        // The closed spinner uses spinner_item, while the opened list uses the platform's standard
        // dropdown row.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Example: with entries [a, b, local], an account c that is no longer on the device gives -1
     * from the base lookup and falls back to position 2.
     */
    @Override
    public int getPosition(String item) {
        int ret = super.getPosition(item);
        if (ret < 0)
            ret = super.getPosition(context.getResources().getString(R.string.local_to_this_device_only));
        return ret;
    }

    /**
     * After initAdapter the list always holds at least the local entry, so this gives the first
     * Google account, or the local-only text when there are none.
     */
    public String getFirstAccountInList() {
        return accounts.size() > 0 ? accounts.get(0) : "";
    }
}

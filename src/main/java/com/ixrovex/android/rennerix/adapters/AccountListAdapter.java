/*
 * Shows the device's Google account names in a list. Once injection has supplied the context and
 * the DAO, initAdapter turns the accounts into strings. It keeps that list for getAccounts and
 * copies each name into the ArrayAdapter's own storage. getView then binds each stored name to a
 * reusable custom row view.
 */
package com.ixrovex.android.rennerix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.AccountDao;
import com.ixrovex.android.rennerix.models.AccountModel;
import com.ixrovex.android.rennerix.views.AccountListItemView;
import com.ixrovex.android.rennerix.views.AccountListItemView_;

import java.util.List;

@EBean
public class AccountListAdapter extends ArrayAdapter<String> {

    @RootContext
    public Context context;

    @Bean
    public AccountDao accountDao;

    private List<String> accounts;

    /**
     * Runs only after context and accountDao are set, because it reads accounts through the DAO;
     * calling it earlier would dereference a null field.
     */
    @AfterInject
    public void initAdapter() {
        accounts = AccountModel.toStringList(accountDao.listGoogleAccounts());
        for (String account : accounts)
        {
            add(account);
        }
    }

    public AccountListAdapter(Context context)
    {
        super(context, R.layout.account_list_item_view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountListItemView accountListItemView;
        // A recycled row is cast straight back to AccountListItemView, so this adapter relies on
        // the list handing back only views it built itself.
        if (convertView == null)
            accountListItemView = AccountListItemView_.build(context);
        else
            accountListItemView = (AccountListItemView) convertView;

        accountListItemView.bind(getItem(position));
        return accountListItemView;
    }

    /**
     * Returns the list built in initAdapter, or null if initAdapter has not run yet.
     */
    public List<String> getAccounts() {
        return accounts;
    }
}

/*
 * Concrete subclass of UpgradeFragment that does the wiring the parent leaves abstract. onCreate
 * first fills the parent's service, DAO, adapter and utility fields with shared instances bound to
 * the activity. onCreateView keeps the parent's view or inflates the upgrade layout. onViewCreated
 * then looks up the views, hooks the reset button, lets each bean finish its own view setup and
 * finally calls initFragment. Billing setup callbacks are reposted to a handler so the parent
 * handles them on that handler's thread.
 */
package com.ixrovex.android.rennerix.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.ProductListAdapter_;
import com.ixrovex.android.rennerix.billing.BillingService_;
import com.ixrovex.android.rennerix.billing.IBillingServiceApi;
import com.ixrovex.android.rennerix.daos.ProductDao_;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.utilities.Popups_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class UpgradeFragment_ extends UpgradeFragment {

	/**
	 * Root view kept from onCreateView; findViewById searches only inside it.
	 */
	private View contentView_;

	/**
	 * Created when the fragment is constructed, so it posts to the looper of the thread that built
	 * the fragment.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fields must be assigned before super.onCreate runs, so the parent's onCreate never
		// sees null beans.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void init_(Bundle savedInstanceState) {
		super.billingService = BillingService_.getInstance_(getActivity());
		super.userDao = UserDao_.getInstance_(getActivity());
		super.productDao = ProductDao_.getInstance_(getActivity());
		super.productListAdapter = ProductListAdapter_.getInstance_(getActivity());
		super.utilities = Utilities_.getInstance_(getActivity());
		super.popups = Popups_.getInstance_(getActivity());
	}

	/**
	 * Returns null until onCreateView has stored a root view.
	 */
	public View findViewById(int id) {
		if (contentView_ == null) {
			return null;
		}
		return (View) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent may build its own view; the upgrade layout is inflated only when it returns
		// null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.upgrade_fragment, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	private void afterSetContentView_() {
		// Each cast view is null if the layout lacks that id.
		txtAccessDuration = ((TextView) findViewById(R.id.txtAccessDuration));
		btnReset = ((Button) findViewById(R.id.btnReset));
		txtErrorMessage = ((TextView) findViewById(R.id.txtErrorMessage));
		txtUsername = ((TextView) findViewById(R.id.txtUsername));
		productList = ((ListView) findViewById(R.id.productList));
		rootLayout = ((RelativeLayout) findViewById(R.id.rootLayout));
		{
			// The click listener is attached only when the reset button exists, which avoids a
			// NullPointerException for layouts without it.
			View view = findViewById(R.id.btnReset);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onResetButtonClicked();
					}
				});
			}
		}
		((BillingService_) billingService).afterSetContentView_();
		((UserDao_) userDao).afterSetContentView_();
		((ProductDao_) productDao).afterSetContentView_();
		((ProductListAdapter_) productListAdapter).afterSetContentView_();
		((Utilities_) utilities).afterSetContentView_();
		((Popups_) popups).afterSetContentView_();
		// Called last, once every view field and every bean has been set up.
		initFragment();
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void billingSetupCompleted(final IBillingServiceApi.BillingResponse response) {
		// The parent's handler runs later on the handler's looper thread. A runtime exception it
		// throws is logged and swallowed instead of escaping the posted runnable.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					UpgradeFragment_.super.billingSetupCompleted(response);
				} catch (RuntimeException e) {
					Log.e("UpgradeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		}
		);
	}

	public static class FragmentBuilder_ {

		private Bundle args_ = new Bundle();

		private FragmentBuilder_() {
		}

		/**
		 * The builder exposes no setters, so each fragment it builds gets an empty arguments
		 * bundle.
		 */
		public UpgradeFragment build() {
			UpgradeFragment_ upgradeFragment_ = new UpgradeFragment_();
			upgradeFragment_.setArguments(args_);
			return upgradeFragment_;
		}
	}
}

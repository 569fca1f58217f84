/*
 * Wraps a PromoDialogView in a dialog with no title bar that cannot be cancelled, and exposes it
 * through setters and a chained Builder. init builds the view and installs its own button
 * handlers. Each handler dismisses the dialog and then calls the optional caller listener stored
 * in a field, so listeners can be set or replaced at any time after construction. The action
 * button and the title start hidden, and setting an action listener reveals the button.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.view.Window;

import com.ixrovex.android.rennerix.views.PromoDialogView;
import com.ixrovex.android.rennerix.views.PromoDialogView_;

public class PromoDialog extends Dialog {

	private PromoDialogView view;
	private View.OnClickListener closeClickListener;
	private View.OnClickListener actionClickListener;

	public PromoDialog(Context context) {
		super(context);
		init();
	}

	public PromoDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected PromoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {
		view = PromoDialogView_.build(this.getContext());
		setCancelable(false);
		// requestWindowFeature has to run before setContentView; the platform throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		view.setOnCloseButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the listener runs with the dialog already
				// closed, and the dialog closes even when no listener is set.
				dismiss();
				if (closeClickListener != null) {
					closeClickListener.onClick(v);
				}
			}
		});

		view.setOnActionButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (actionClickListener != null) {
					actionClickListener.onClick(v);
				}
			}

		});

		view.hideActionButton();
		view.hideTitle();
	}

	public void setTitle(String title) {
		view.setTitle(title);
	}

	public void setMessage(Spanned message) {
		view.setMessage(message);
	}

	public void setMessage(String message) {
		view.setMessage(message);
	}

	public void setActionButtonTitle(String buttonTitle) {
		view.setActionButtonTitle(buttonTitle);
	}

	public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
		closeClickListener = clickListener;
	}

	/**
	 * Passing null still shows the button; a tap then only dismisses the dialog.
	 */
	public void setOnActionButtonClickListener(View.OnClickListener clickListener) {
		actionClickListener = clickListener;
		view.showActionButton();
	}

	/**
	 * The Builder creates the dialog in its constructor, so every setter acts on that one
	 * instance, and create returns it as is; calling create twice returns the same dialog.
	 */
	public static class Builder {
		private PromoDialog promoDialog;

		public Builder(Context context) {
			promoDialog = new PromoDialog(context);
			promoDialog.setCancelable(false);
		}

		public Builder setTitle(String title) {
			promoDialog.setTitle(title);
			return this;
		}

		public Builder setMessage(Spanned message) {
			promoDialog.setMessage(message);
			return this;
		}

		public Builder setMessage(String message) {
			promoDialog.setMessage(message);
			return this;
		}

		/**
		 * Sets the button's title, then registers the listener, which also makes the button
		 * visible.
		 */
		public Builder setActionButton(String title, View.OnClickListener clickListener) {
			promoDialog.setActionButtonTitle(title);
			promoDialog.setOnActionButtonClickListener(clickListener);
			return this;
		}

		public Builder setCloseButton(View.OnClickListener clickListener) {
			promoDialog.setOnCloseButtonClickListener(clickListener);
			return this;
		}

		public PromoDialog create() {
			return promoDialog;
		}
	}

}

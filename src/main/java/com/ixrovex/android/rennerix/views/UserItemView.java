/*
 * One row of a user list. bind copies a UserModel into the labels: the name, the FBI value, the
 * e-mail or account, and the subscription state with matching button text and colours. Clicking
 * the row makes it the only checked row among the ListView's current children and reports the
 * model to an optional listener. The upgrade button reports the bound user id to another listener.
 * Both handlers need the views from the inflated layout, so bind and the clicks only work after
 * the layout is attached.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;

@EViewGroup(R.layout.user_item_view)
public class UserItemView
    extends RelativeLayout
{
    public static final String TAG = UserItemView.class.getSimpleName();
    /**
     * Kept in step with the active label by setChecked, and used to ignore clicks on a row that is
     * already checked.
     */
    private boolean checked = false;
    private UserModel userModel;
    /**
     * Stays -1 until bind succeeds, so an upgrade click on an unbound row reports -1.
     */
    private long userId = -1;

    @ViewById(R.id.txtSubscribe) 	public TextView txtSubscribe;
    @ViewById(R.id.txtActive) 		public TextView txtActive;
    @ViewById(R.id.btnUpgrade) 		public Button 	btnUpgrade;
    @ViewById(R.id.txtName) 		public TextView txtName;
    @ViewById(R.id.txtEmail) 		public TextView 	textEmail;
    @ViewById(R.id.textSubscribe) 	public TextView 	textSubscribe;
    @ViewById(R.id.txtFbi) 			public TextView txtFbi;

    private IItemCheckedListener itemCheckedListener;
    public void setItemCheckedListener(IItemCheckedListener listener) {
        this.itemCheckedListener = listener;
    }

    private IBtnUpgradeClickedListener btnUpgradeClickedListener;
    public void setBtnUpgradeClickedListener(IBtnUpgradeClickedListener listener) {
        this.btnUpgradeClickedListener = listener;
    }

    public UserItemView(Context context)
    {
        super(context);
    }

    public void bind(UserModel userModel, boolean isChecked)
    {
        // A null model returns early and leaves the previous row content showing.
        if(userModel == null) { return; }

        this.userModel = userModel;

        Log.i(TAG, "Binding user: user " + userModel.getName() + ", access expiration: " + userModel.getAccessExpiration());

        // Set name, fbi, email, subscription
        txtName.setText(userModel.getName());
        setChecked(isChecked);
        userId = userModel.getId();

        StatisticsModel statisticsModel = userModel.getStats();

        // Falls back to 0 when the model has no statistics, so the label reads the FBI label, a
        // space, then 0.
        int fbiVal = 0;
        if(statisticsModel != null)
            fbiVal = statisticsModel.getFbi();
        txtFbi.setText(getContext().getString(R.string.user_item_view_fbi_label) + " " + String.valueOf(fbiVal));

        // The FB e-mail is shown when it is non-empty; otherwise the account name is shown.
        String usernamelbl = (!userModel.getFBEmail().equals("")) ? userModel.getFBEmail(): userModel.getAccount();
        textEmail.setText(usernamelbl);
        if(userModel.hasSubscription()) {
           // An expiration of -1 marks lifetime access; any other value is treated as a
           // millisecond timestamp and shown as a date.
           if ( userModel.getAccessExpiration() == -1) {
               String text = getResources().getString(R.string.user_item_view_lifetime_access_text);
               btnUpgrade.setText(text);
               textSubscribe.setText("Lifetime");
               textSubscribe.setTextColor(getResources().getColor(R.color.user_item_view_subscribed_label));
           } else {
                // Show the date of expiration
                Date expTime = new Date(userModel.getAccessExpiration());
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd. yyyy");
                String text = getResources().getString(R.string.user_item_view_access_till_text);
                // The ##date## placeholder in the string resource is replaced with the formatted
                // expiration date.
                text = text.replace("##date##", formatter.format(expTime));
                btnUpgrade.setText(text);
                textSubscribe.setText("Active");
                textSubscribe.setTextColor(getResources().getColor(R.color.user_item_view_subscribed_label));
           }
        } else {
            String text = getResources().getString(R.string.user_item_view_upgrade_text);
            btnUpgrade.setText(text);
            textSubscribe.setText("None");
            textSubscribe.setTextColor(getResources().getColor(R.color.user_item_view_not_subscribed_label));
        }

        // Select the fonts
        Typeface tf, tf2;
        // Both typefaces are loaded from the app assets again on every bind.
        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/NeoSansStd-Regular.ttf");
        tf2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/Klavika-MediumItalic.otf");

        textSubscribe.setTypeface(tf);
        txtActive.setTypeface(tf);
        txtFbi.setTypeface(tf);
        txtName.setTypeface(tf);
        txtSubscribe.setTypeface(tf);
        btnUpgrade.setTypeface(tf2);

        setLockedIcon(userModel.hasSubscription());
    }

    private void setLockedIcon(boolean hasSubscription)
    {

    }


    @Click(R.id.rootElement)
	public void onRootElementClicked()
	{
        // Already the selected user: nothing to do
        if(this.checked)
            return;
        // checked is set before the parent is examined, so a repeat click is ignored even when the
        // parent is not a ListView.
        this.checked = true;
        ViewParent parentView = this.getParent();
        if(parentView instanceof ListView)
        {
            ListView 	parentList = (ListView)parentView;
            // Only the rows currently attached to the ListView are visited; rows that are not
            // attached keep whatever checked state they already have.
            for(int i = 0 ; i < parentList.getChildCount() ;i++)
            {
                View childView = parentList.getChildAt(i);
                if(childView instanceof UserItemView)
                {
                    UserItemView userItemView = (UserItemView)childView;
                    // View does not override equals, so this is an identity test that finds this
                    // row among its siblings.
                    if(!userItemView.equals(this))
                        userItemView.setChecked(false);
                    else {
                        // The listener is told only when this row is found among the ListView's
                        // children.
                        if(itemCheckedListener != null)
                            itemCheckedListener.onItemChecked(userModel);
                        setChecked(true);
                    }
                }
            }
        }
	}


    @Click(R.id.btnUpgrade)
    public void onBtnUpgradeClicked() {
        fireBtnUpgradeClickEvent();
    }

    /**
     * Updates the flag together with the active label's text and colour.
     */
    public void setChecked(boolean isActive)
    {
        this.checked = isActive;
        txtActive.setTextColor(this.getResources().getColor((isActive) ? R.color.user_item_view_active_label : R.color.user_item_view_inactive_label));
        txtActive.setText((isActive) ? R.string.user_list_active_label : R.string.user_list_inactive_label);

    }

    /**
     * Nothing happens when no listener has been set.
     */
    private void fireBtnUpgradeClickEvent() {
        if(btnUpgradeClickedListener != null) {
            btnUpgradeClickedListener.onBtnUpgradeClicked(userId);
        }
    }

    public interface IItemCheckedListener {
        void onItemChecked(UserModel userModel);
    }

    public interface IBtnUpgradeClickedListener {
        void onBtnUpgradeClicked(long userId);
    }

}

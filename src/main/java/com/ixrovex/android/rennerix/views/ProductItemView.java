/*
 * Renders one purchasable plan card from a ProductModel: title, a per-month price line and a
 * one-time price line. Depending on the product type, it also sets the promo badge, bonus months,
 * offer expiry, background, padding and colors. Widgets and utilities are assigned by
 * ProductItemView_, so bind() must run on an instance from its build(). Price texts come from
 * string resources whose placeholders (##price##, ##months##, ##hours##, ##percent##) are replaced
 * with product values. bind() first hides bonus months and offer expiry, and each type branch
 * shows what it needs.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.models.ProductModel;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

@EViewGroup(R.layout.product_item_view)
public class ProductItemView extends RelativeLayout
{

    @ViewById
    public TextView txtTitle;

    @ViewById
    public TextView txtPromo;

    @ViewById
    public TextView txtPrice;
    
    @ViewById
    public TextView txtMonth;
    
    @ViewById
    public TextView txtPricePerMonth;

    @ViewById
    public LinearLayout rootLayout;

    @ViewById
    public RelativeLayout priceLayout;

    @ViewById
    public TextView txtOfferExpiration;

    @ViewById
    public TextView txtBonusMonths;
    
    @ViewById
    public TextView txtChoosePlan;

    private ProductModel product;
    
    @Bean
    public Utilities utilities;

    Typeface regularTypeface;
    Typeface lightTypeface;
    Typeface italicTypeface;
    
    public ProductItemView(Context context)
    {
        super(context);
        // Loads the three fonts from assets once per card; bind() only applies them.
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Light.ttf");
        italicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Klavika-MediumItalic.otf");

    }
    
    public void bind(int position, ProductModel product){
    	 this.product = product;
         
    	 txtPromo.setTypeface(regularTypeface);
         txtTitle.setTypeface(regularTypeface);
         txtBonusMonths.setTypeface(lightTypeface);
         txtPricePerMonth.setTypeface(lightTypeface);
         txtMonth.setTypeface(lightTypeface);
         txtChoosePlan.setTypeface(italicTypeface);
            
         txtTitle.setText(product.getTitle());
         txtBonusMonths.setVisibility(View.GONE);
         
                 
         // When the product gives a per-month price, the shown monthly figure is recomputed from
         // the full price instead. With no per-month price, the full price is shown with an empty
         // month label.
         String price = product.getPricePerMonth();
         String month = "";
         
             if (price != null){
            	 // The full price is parsed as currency text in the device's default locale. Text
            	 // that does not match that format throws ParseException, and the product's own
            	 // per-month string is then used unchanged.
            	 NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
                 formatter.setMinimumFractionDigits(2);
                 Number independentPrice=null;
                 try {
                	 independentPrice = formatter.parse(product.getPrice());
                     // Example: a parsed full price of 12.00 over 3 access months gives 4.0, which
                     // the pattern below prints as "4". A price of 10.00 over 3 gives 3.333...,
                     // printed as "3.33" with the locale's decimal separator. The result carries
                     // no currency symbol.
                     double numericPrice = independentPrice.doubleValue()/ product.getAccessMonths();
                     DecimalFormat df = new DecimalFormat("###.##");
                     String priceAsString = df.format(numericPrice);
                     
                     price = priceAsString;
                     
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }          
                
                 // Both the computed and the fallback per-month value go through the price_format
                 // template.
                 price = getResources().getString(R.string.price_format).replace("##price##", price);
                 month = getResources().getString(R.string.price_per_month);
             }else{
            	 price = product.getPrice();
             }
         
         txtPricePerMonth.setText(price);         
         txtMonth.setText(month);
         
        
         
         txtOfferExpiration.setVisibility(View.GONE);
         // The one-time price line is filled before the switch, so ALTERNATE, which does not set
         // it again, still shows it.
         price = getResources().getString(R.string.price_one_time);         
         price = price.replace("##price##", product.getPrice());
         txtPrice.setText(price);
         
			// A product type matched by no case keeps only the settings made above this switch.
			switch (product.getProductType()) {
			case REGULAR:

				price = getResources().getString(R.string.price_one_time);
				price = price.replace("##price##", product.getPrice());
				txtPrice.setText(price);

				int topPadding;

				// The most popular regular plan gets the highlighted background, a larger top
				// padding for the price, and the promo badge. Other regular plans hide the badge
				// and keep their current background and colors.
				if (product.isMostPopular()) {
					rootLayout.setBackgroundDrawable(utilities
							.loadDrawableResourceByName("upgrade_background_popular"));
					rootLayout.setPadding(15, 15, 15, 8);
					topPadding = 10;
					txtPromo.setText(getResources().getString(
							R.string.promo_most_popular));
					txtPromo.setVisibility(View.VISIBLE);
					txtTitle.setTextColor(getResources().getColor(
							R.color.fb_green_text_color));
					txtChoosePlan.setBackgroundColor(getResources().getColor(
							R.color.fb_choose_green_color));
					txtPromo.setBackgroundColor(getResources().getColor(
							R.color.fb_most_popular_color));

				} else {
					rootLayout.setPadding(12, 12, 12, 12);
					topPadding = 5;
					txtPromo.setVisibility(View.GONE);
				}

				// Only the price's top padding changes; its other sides keep their current values.
				txtPrice.setPadding(txtPrice.getPaddingLeft(), topPadding,
						txtPrice.getPaddingRight(), txtPrice.getPaddingBottom());

				break;

			// Extra-months offers show bonus months, the hours until the offer expires, and a
			// percent-more badge, all on the alternative background with orange colors.
			case EXTRA_MONTHS:				

				price = getResources().getString(R.string.price_one_time);
				price = price.replace("##price##", product.getPrice());
				txtPrice.setText(price);
				rootLayout.setBackgroundDrawable(utilities
						.loadDrawableResourceByName("upgrade_background_alternative"));
				rootLayout.setPadding(15, 15, 15, 8);

				String extra = getResources()
						.getString(R.string.promo_bonus_months);
				extra = extra.replace("##months##",
						Integer.toString(product.getExtraMonths()));

				txtBonusMonths.setText(extra);
				txtBonusMonths.setVisibility(View.VISIBLE);

				String offerExpires = getResources().getString(
						R.string.promo_expires);
				offerExpires = offerExpires.replace(
						"##hours##",
						Integer.toString(product.getOfferValidHours()));

				txtOfferExpiration.setText(offerExpires);
				txtOfferExpiration.setVisibility(View.VISIBLE);

				String percentMore = getResources().getString(
						R.string.promo_more);
				percentMore = percentMore.replace("##percent##",
						Integer.toString(product.getPercentMore()));

				txtPromo.setText(percentMore);
				txtPromo.setVisibility(View.VISIBLE);

				txtPrice.setPadding(txtPrice.getPaddingLeft(), 0,
						txtPrice.getPaddingRight(), txtPrice.getPaddingBottom());
				txtTitle.setTextColor(getResources().getColor(
						R.color.fb_orange_text_color));
				txtChoosePlan.setBackgroundColor(getResources().getColor(
						R.color.fb_choose_orange_color));
				txtPromo.setBackgroundColor(getResources().getColor(
						R.color.fb_alternative_color));
				break;

			// Alternate offers share the extra-months styling and expiry line. They show a
			// discount badge whose percent is always 50, and they show no bonus months.
			case ALTERNATE:	

				rootLayout
						.setBackgroundDrawable(utilities
								.loadDrawableResourceByName("upgrade_background_alternative"));
				rootLayout.setPadding(15, 15, 15, 8);

				String offerExpiresTwo = getResources().getString(
						R.string.promo_expires);
				offerExpiresTwo = offerExpiresTwo.replace(
						"##hours##",
						Integer.toString(product.getOfferValidHours()));

				txtOfferExpiration.setText(offerExpiresTwo);
				txtOfferExpiration.setVisibility(View.VISIBLE);

				String percentMoreTwo = getResources().getString(
						R.string.promo_discount);
				percentMoreTwo = percentMoreTwo.replace("##percent##", "50");

				txtPromo.setText(percentMoreTwo);
				txtPromo.setVisibility(View.VISIBLE);

				txtPrice.setPadding(txtPrice.getPaddingLeft(), 0,
						txtPrice.getPaddingRight(), txtPrice.getPaddingBottom());
				txtTitle.setTextColor(getResources().getColor(
						R.color.fb_orange_text_color));
				txtChoosePlan.setBackgroundColor(getResources().getColor(
						R.color.fb_choose_orange_color));
				txtPromo.setBackgroundColor(getResources().getColor(
						R.color.fb_alternative_color));
				break;
			}

			// Requests a redraw of the card after its background, padding and texts have changed.
			rootLayout.invalidate();
		}

	public ProductModel getProduct() {
		return product;
	}
}

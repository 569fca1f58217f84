package com.ixrovex.android.rennerix.billing;

import com.ixrovex.android.rennerix.dtos.ProductDto;
import com.ixrovex.android.rennerix.dtos.PurchaseDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains json related constants and used to parse json for billing service.
 */
public class Json {

    /** Tag for log information in the class. */
    public static final String TAG = Json.class.getSimpleName();

    /** Prefix of our own product ids stored in Google Play console. */
    private static final String PRODUCT_ID_PREFIX = "com.ixrovex.android.rennerix.fbt.n.";

    /** Delimiter used in product id string for different product details sections. */
    private static final char PRODUCT_ID_DELIMITER = '.';

    /** Product id suffix used for year access product id. */
    private static final String PRODUCT_ID_YEAR = "12";

    /** Product id suffix used for life time access product id. */
    private static final String PRODUCT_ID_LIFETIME = "lifetime";

    /** Amount of days in a month (technically this is 30.4375 but drop the decimal for simplicity). */
    public static final int DAYS_IN_MONTH = 30;

    /** Amount of months in a year. */
    public static final int MONTHS_IN_YEAR = 12;

    /**
     * Parses purchase info from json data and signature.
     * @param data The purchase data json string to parse purchase info from.
     * @param dataSignature The signature of the data.
     * @return An {@link PurchaseDto} containing the parsed data.
     * @throws JSONException If the data cannot be parsed.
     */
    public static PurchaseDto getPurchase(String data, String dataSignature) throws JSONException {
        // Throws JSONException if the data is not a JSON object or any of the four fields is
        // missing.
        JSONObject json = new JSONObject(data);

        PurchaseDto parsedPurchase = new PurchaseDto();
        parsedPurchase.Token = json.getString(Purchase.PURCHASE_TOKEN);
        parsedPurchase.ProductId = json.getString(Purchase.PRODUCT_ID);
        parsedPurchase.OrderId = json.getString(Purchase.ORDER_ID);
        // purchaseTime is read as text and then parsed. Text that is not a whole number throws
        // NumberFormatException, which is not a JSONException and so is not caught by the callers'
        // JSON handling.
        parsedPurchase.PurchaseTime = Long.parseLong(json.getString(Purchase.PURCHASE_TIME));
        parsedPurchase.DataSignature = dataSignature;

        return parsedPurchase;
    }

    /**
     * Parses product detail information from json data.
     * @param jsonData The json data to parse product info from.
     * @return An {@link ProductDto} containing the parsed data.
     * @throws JSONException If the data cannot be parsed.
     */
    public static ProductDto getProduct(String jsonData) throws JSONException {
        JSONObject json = new JSONObject(jsonData);

        ProductDto parsedProduct = new ProductDto();
        parsedProduct.ProductId = json.getString(Product.PRODUCT_ID);

        String title = json.getString(Product.TITLE);
        // Strip out redundant app name from product title.
        int bracketIndex = title.lastIndexOf(')');
        // Uses the last ')' and the first '(', so "Gold (My App)" becomes "Gold". When no '('
        // comes before the last ')', the title is kept as is.
        int openBracketIndex = bracketIndex != -1 ? title.indexOf('(') : -1;
        if (openBracketIndex >= 0 && bracketIndex >= 0 && openBracketIndex < bracketIndex) {
            // replace removes every occurrence of the bracketed text, not only the last one.
            title = title.replace(title.substring(openBracketIndex, bracketIndex + 1), "");
        }

        title = title.trim();

        parsedProduct.Title = title;
        parsedProduct.Price = json.getString(Product.PRICE);
        parsedProduct.Description = json.getString(Product.DESCRIPTION);

        // Parse product id details.
        StringBuilder idBuilder = new StringBuilder(parsedProduct.ProductId);
        // Micros are millionths of the currency unit; for example, 1990000 means 1.99.
        parsedProduct.PriceMicros = json.getInt(Product.PRICE_MICROS);
        parsedProduct.PriceCurrency = json.getString(Product.PRICE_CURRENCY);

        // Removes the prefix length without checking that the prefix matches. An id of prefix +
        // "3.x" leaves "3.x".
        idBuilder.delete(0, PRODUCT_ID_PREFIX.length());
        String accessPeriodLength = idBuilder.toString();

        // lifetime is checked first and stored as -1 for unlimited. "12" is checked before the
        // month count, so it gives 365 days rather than 12 * 30 = 360.
        if (accessPeriodLength.startsWith(PRODUCT_ID_LIFETIME)) {
            // Unlimited access.
            parsedProduct.AccessDuration = -1;
        } else if (accessPeriodLength.startsWith(PRODUCT_ID_YEAR)) {
            parsedProduct.AccessDuration = 365;
        } else {
            // An id with no '.' after the prefix makes substring throw
            // StringIndexOutOfBoundsException. Non-digits before the '.' throw
            // NumberFormatException. Example: "3.x" gives 3 * 30 = 90 days.
            String accessPeriodCountString = accessPeriodLength.substring(0, accessPeriodLength.indexOf(PRODUCT_ID_DELIMITER));
            int accessPeriodCount = Integer.parseInt(accessPeriodCountString);
            parsedProduct.AccessDuration = accessPeriodCount * DAYS_IN_MONTH;
        }

        // Alternate depends only on the ".alternate" suffix of the full product id.
        if (parsedProduct.ProductId.endsWith(".alternate")) {
            parsedProduct.Alternate = true;
        } else {
            parsedProduct.Alternate = false;
        }

        return parsedProduct;
    }

    /** Android IInAppBillingService purchase json data field names. */
    public static final class Purchase {

        public static final String PRODUCT_ID = "productId";
        public static final String PURCHASE_TOKEN = "purchaseToken";
        public static final String ORDER_ID = "orderId";
        public static final String PURCHASE_TIME = "purchaseTime";
    }

    /** Android IInAppBillingService product json data field names. */
    public static final class Product {

        public static final String PRODUCT_ID = "productId";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String PRICE = "price";
        public static final String PRICE_MICROS = "price_amount_micros";
        public static final String PRICE_CURRENCY = "price_currency_code";
    }
}

package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.services.NotificationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

@EBean
public class Utilities {
	private static final String TAG = Utilities.class.getSimpleName();
	private static final long ONE_DAY_MILLIES = 86400000;

	@RootContext public Context appContext;

	/**
	 * Shows share with dialog for text.
	 * @param callingActivity
	 * @param textToShare
	 * @param pickerTitle
	 */
	public void share(Activity callingActivity, String textToShare, String pickerTitle) {
		// A null activity silently skips the share.
		if (callingActivity != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, callingActivity.getResources().getString(R.string.share_subject));
			sendIntent.setType("text/plain");
			callingActivity.startActivity(Intent.createChooser(sendIntent, pickerTitle));
		}
	}

	/**
	 * Starts a new email activity.
	 * @param address
	 * @param subject
	 * @param body
	 */
	public void sendEmail(String address, String subject, String body) {
		if (appContext != null) {
			Uri emailAddress = Uri.fromParts("mailto", address, null);
			Intent intent;

			intent = new Intent(android.content.Intent.ACTION_SENDTO);
			intent.setType("text/html");
			intent.setData(emailAddress);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

			// The chooser is started from appContext. If that is not an Activity, the system may
			// require FLAG_ACTIVITY_NEW_TASK, and no such flag is set here.
			appContext.startActivity(Intent.createChooser(intent, appContext.getString(R.string.send_email_text)));
		}
	}

	/**
	 * Opens default web browser to show url.
	 * @param url
	 */
	public void openBrowser(String url) {
		if (appContext != null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			appContext.startActivity(i);
		}
	}

	/**
	 * Shows toast with the given error message.
	 * @param errorMessage
	 */
	public void displayErrorToast(String errorMessage) {
		if (appContext != null) {
			Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows toast with the given error message resource id.
	 * @param errorMessageResourceId
	 */
	public void displayErrorToast(int errorMessageResourceId) {
		if (appContext != null) {
			Toast.makeText(appContext, appContext.getResources().getString(errorMessageResourceId), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows toast with no internet connection message.
	 */
	public void displayNoInternetConnectionToast() {
		displayErrorToast(R.string.no_internet_connection_message);
	}

	/**
	 * Returns network hardware address.
	 * @return
	 */
	public String getMacAddress() {
		// Returns a placeholder of all-zero octets when there is no context.
		String s;
		if (appContext == null) {
			s = "00:00:00:00:00:00";
		} else {
			WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			// If the system returns no WifiManager or no connection info, this throws.
			s = info.getMacAddress();
		}
		return s;
	}

	/**
	 * Returns unique ANDROID_ID.
	 * @return
	 */
	public String getAndroidId() {
		// Unlike most methods in this class, this one does not check for a null context.
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns device information, for example: ZTE, ZTE-BLADE, 2.3.7 (API 10)
	 * @return
	 */
	public String getDeviceInfo() {
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String androidVersion = android.os.Build.VERSION.RELEASE;
		int apiVersion = android.os.Build.VERSION.SDK_INT;
		return brand + ", " + model + ", " + androidVersion + " (API " + String.valueOf(apiVersion) + ")";
	}

	/**
	 * Returns <b>Build.SERIAL</b> as the vendor id.
	 * @return
	 */
	public String getVendorId() {
		return android.os.Build.SERIAL;
	}

	/**
	 * Returns <b>Build.SERIAL</b> as the advertiser id.
	 * @return
	 */
	public String getAdvertiserId() {
		return android.os.Build.SERIAL;
	}

	/**
	 * Returns application version code.
	 * @return
	 */
	public int getAppVersionCode() {
		// Returns -1 when there is no context or the package lookup fails.
		int i = -1;
		if (appContext != null) {
			PackageManager manager = appContext.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
				i = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return i;
	}

	/**
	 * Returns application version name.
	 * @return application version name
	 */
	public String getAppVersionName() {
		String s = "";
		if (appContext != null) {
			PackageManager manager = appContext.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
				s = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, e.getMessage());
			} catch (NullPointerException e) {
				s = "";
			}
		}
		return s;
	}

	/**
	 * Checks network connection status.
	 * @return true if network connected, otherwise false
	 */
	public boolean isNetworkConnected() {
		boolean b = false;
		if (appContext != null) {
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// This reports true whenever an active network exists, even if it is not connected
			// yet.
			if (ni != null) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Returns current time in milliseconds.
	 * @return current time in milliseconds
	 */
	public long getCurrentTimeInMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Returns Unix time stamp.
	 * @return Unix time stamp
	 */
	public long getUnixTimeStamp() {
		return getCurrentTimeInMillis() / 1000L;
	}

	/**
	 * Returns Unix time stamp as string.
	 * @return Unix time stamp as string
	 */
	public String getUnixTimeStampAsString() {
		return String.valueOf(getUnixTimeStamp());
	}

	/**
	 * Converts stream to string.
	 * @param inputStream
	 * @return converted string
	 */
	public String convertStreamToString(InputStream inputStream) {
		// Reads with the platform default charset. Each line gets a '\n' appended, so the output
		// always ends with a newline when the input is not empty. A read error returns whatever
		// was read up to that point. The stream is always closed here, so the caller must not
		// reuse it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append((line + "\n"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Gets String resource value by the resource name
	 * @param resourceName
	 * @return resolved resource value or empty string if resource cannot be found
	 *
	 */
	public String loadStringResourceByName(String resourceName) {
		// Names that do not resolve give an identifier of 0, which maps to "" here. The same
		// pattern gives null for drawables and bitmaps and 0 for colors, and a 0 color cannot be
		// told apart from a real transparent color.
		String packageName = appContext.getPackageName();
		int resId = appContext.getResources().getIdentifier(resourceName, "string", packageName);
		if (resId != 0) {
			return appContext.getResources().getString(resId);
		} else {
			return "";
		}
	}

	/**
	 * Gets Drawable resource by the resource name
	 * @param resourceName
	 * @return resolved resource value or null if resource cannot be found
	 */
	public Drawable loadDrawableResourceByName(String resourceName) {
		String packageName = appContext.getPackageName();
		int resId = appContext.getResources().getIdentifier(resourceName, "drawable", packageName);
		if (resId != 0) {
			return appContext.getResources().getDrawable(resId);
		} else {
			return null;
		}
	}

	public Bitmap loadBitmapResourceByName(String resourceName) {
		String packageName = appContext.getPackageName();
		int resId = appContext.getResources().getIdentifier(resourceName, "drawable", packageName);
		if (resId != 0) {
			return BitmapFactory.decodeResource(appContext.getResources(), resId);
		} else {
			return null;
		}
	}

	/**
	 * Gets color resource value by the resource name
	 * @param resourceName
	 * @return resolved resource value or 0 if resource cannot be found
	 *
	 */
	public int loadColorResourceByName(String resourceName) {
		String packageName = appContext.getPackageName();
		int resId = appContext.getResources().getIdentifier(resourceName, "color", packageName);
		if (resId != 0) {
			return appContext.getResources().getColor(resId);
		} else {
			return 0;
		}
	}

	/**
	 * This is static and reads its context from RennerixApp, not the bean context, so it can
	 * run before any Utilities bean exists. It does nothing when the reminder is disabled, and any
	 * alarm already set stays in place.
	 */
	public static void setTrainingReminder() {
		Context context = RennerixApp.getContext();

		IRennerixPreferences_ preferences = new IRennerixPreferences_(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		Intent intent = new Intent(context, NotificationService.class);
		intent.setAction("show_notification_extra");
		PendingIntent startServiceIntent = PendingIntent.getService(context, 0, intent, 0);

		Log.i(TAG, "Resetting training reminder alarm");
		// The PendingIntent matches any earlier reminder by its intent action and request code
		// 0, so cancelling it first leaves only one repeating alarm after the reminder time
		// changes.
		alarmManager.cancel(startServiceIntent);

		if (preferences.trainingReminderEnabled().get()) {
			// These two values feed straight into Calendar.set without a range check, and Calendar
			// is lenient. An hour of 25 rolls over into the next day.
			int hour = preferences.trainingReminderHour().get();
			int minute = preferences.trainingReminderMinute().get();

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			Calendar now = Calendar.getInstance();

			long alarmTimeInMillis = calendar.getTimeInMillis();
			long nowTimeInMillis = now.getTimeInMillis();
			// Calendar.set only changes the time fields, so the target is today at the chosen hour
			// and minute. If that time has already passed, the first alarm moves to the same time
			// tomorrow. Example: now 20:00 with a reminder at 08:00 fires first at 08:00 the next
			// day.
			if (alarmTimeInMillis < nowTimeInMillis) {
				alarmTimeInMillis += ONE_DAY_MILLIES;
			}

			// The alarm repeats every 24 hours from the first trigger and wakes the device to
			// start NotificationService.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, ONE_DAY_MILLIES, startServiceIntent);
		}
	}

	/**
	 * The whole sentence is lowercased first, and only words longer than one character get an
	 * uppercase first letter. Example: "HELLO a WORLD" gives "Hello a World". Repeated spaces
	 * collapse into one space, and the final trim removes the trailing space that gets added after
	 * the last word.
	 */
	public String capitalizeSentence(String sentence) {
		String s = sentence.toLowerCase();
		StringBuilder sentenceCapitalized = new StringBuilder();
		String[] sentenceParts = s.split(" ");
		for (String sentencePart : sentenceParts) {
			if (!TextUtils.isEmpty(sentencePart)) {
				if (sentencePart.length() > 1) {
					sentencePart = sentencePart.substring(0, 1).toUpperCase() + sentencePart.substring(1);
				}
			}
			sentenceCapitalized.append(sentencePart);
			sentenceCapitalized.append(" ");
		}
		return sentenceCapitalized.toString().trim();
	}

	/**
	 * Joins the elements with String.valueOf semantics, so null elements appear as "null". An
	 * empty array gives "". A null array throws.
	 */
	public static String arrayToDelimitedString(Object[] arr, String delimiter) {
		StringBuilder result = new StringBuilder();
		final int arrSize = arr.length;
		for (int i=0; i<arrSize; ++i) {
			result.append(arr[i]);
			if (i < arrSize-1) {
				result.append(delimiter);
			}
		}
		return result.toString();
	}

	public int getPreferredScreenOrientation(Activity activity) {
		double diagonalInInches = getScreenDiagonalInInches(activity);
		// Screens under 6.75 inches diagonal are locked to portrait, and larger ones follow the
		// sensor.
		return (diagonalInInches < 6.75) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	}

	/**
	 * Physical size comes from pixel dimensions divided by densityDpi. Example: 1080x1920 at 480
	 * dpi gives about 2203 px, which is about 4.59 inches.
	 */
	public double getScreenDiagonalInInches(Activity activity) {
		// The screen resolution in pixel
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(displayMetrics);

		// The absolute height of the available display size in pixel
		int absoluteHeightInPx = displayMetrics.heightPixels;
		// The absolute width of the available display size in pixel
		int absoluteWidthInPx = displayMetrics.widthPixels;

		// The diagonal size in pixel
		double diagonalInPx = Math.sqrt((absoluteHeightInPx * absoluteHeightInPx)
				+ (absoluteWidthInPx * absoluteWidthInPx));

		// The screen density in dots per inch
		double dpi = displayMetrics.densityDpi;
		// densityDpi is a bucketed value rather than the exact panel density, so the result is an
		// estimate.
		return diagonalInPx / dpi;
	}

	/**
	 * This changes the JVM default locale and the app context resources. Activities that are
	 * already open keep their old strings until they are recreated.
	 */
	public static void setLanguage(String language) {
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		RennerixApp.getContext().getResources().updateConfiguration(config, null);
	}

	/**
	 * Parses the first run of digits, '.' and ',' that starts at a digit. Example: "US$ 1,99"
	 * gives 1.99. Input with no digit, an empty string or null gives 0.
	 */
	public static float priceStringToNumber(String priceText) {
		float price = 0;
		if (priceText != null && !priceText.isEmpty()) {
			// Try to find value start and end indexes.
			int start = -1;
			for (int i=0; i<priceText.length(); i++) {
				char c = priceText.charAt(i);
				if (Character.isDigit(c)) {
					start = i;
					break;
				}
			}
			if (start >= 0) {
				int end = priceText.length();
				// end stays at the full length when the number runs to the end of the text, as in
				// "€4.99".
				for (int i=start; i<priceText.length(); i++) {
					char c = priceText.charAt(i);
					if (!Character.isDigit(c) && c != '.' && c != ',') {
						end = i;
						break;
					}
				}
				// Substring that contains price.
				if (end > 0) {
					String priceValueText = priceText.substring(start, end);
					// Change ',' to '.' - using '.' as decimal separator.
					priceValueText = priceValueText.replace(',', '.');

					price = Float.parseFloat(priceValueText);
				}
			}
		}
		return price;
	}

	public boolean tabletDevice(Activity activity) {
		// Exactly 6.75 inches counts as not a tablet here, while getPreferredScreenOrientation
		// still allows sensor rotation at that size.
		return getScreenDiagonalInInches(activity) > 6.75;
	}
}

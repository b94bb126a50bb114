/*
 * Builds readable device strings from android.os.Build: the SDK level followed by the release name
 * in parentheses, and a display name made from manufacturer and model.
 */
package rallarel;

import android.os.Build;
import android.text.TextUtils;

public class Device {

	public static String getAndroidVersion(){
		String release = android.os.Build.VERSION.RELEASE;
		  int sdkVersion = android.os.Build.VERSION.SDK_INT;
		  return sdkVersion + " (" + release +")";
	}
	
	public static String getDeviceName() {

		String manufacturer = Build.MANUFACTURER;

		String model = Build.MODEL;

		// When the model already begins with the manufacturer (case-sensitive), only the model is
		// used, so the brand is not repeated.
		if (model.startsWith(manufacturer)) {

			return capitalize(model);

		} else if (manufacturer.equalsIgnoreCase("HTC")) {

			// make sure "HTC" is fully capitalized.

			return "HTC " + model;

		} else {

			// Example: manufacturer "acme" and model "X1" give "Acme X1".
			return capitalize(manufacturer) + " " + model;

		}

	}

	/**
	 * Upper-cases the first letter at the start and after each whitespace character. A non-letter
	 * before it does not use up the capital, so "1abc de" becomes "1Abc De". Null or empty input
	 * comes back unchanged.
	 */
	private static String capitalize(String str) {

		if (TextUtils.isEmpty(str)) {

			return str;

		}

		char[] arr = str.toCharArray();

		boolean capitalizeNext = true;

		String phrase = "";

		for (char c : arr) {

			if (capitalizeNext && Character.isLetter(c)) {

				phrase += Character.toUpperCase(c);

				capitalizeNext = false;

				continue;

			} else if (Character.isWhitespace(c)) {

				capitalizeNext = true;

			}

			phrase += c;

		}

		return phrase;

	}

}

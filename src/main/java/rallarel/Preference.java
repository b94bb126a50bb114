package rallarel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored strings, one shared-preferences file; every write is committed at once.
 */
public class Preference {

	private SharedPreferences prefs;

	public Preference(Context context) {
		prefs = context.getSharedPreferences("spotart", Context.MODE_PRIVATE);
	}

	public void addCommitPreferences(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * A key never stored reads as "".
	 */
	public String getStringPreferences(String key) {
		return prefs.getString(key, "");
	}

	public boolean isValidationPreferences(String key) {
		return prefs.contains(key);
	}
}

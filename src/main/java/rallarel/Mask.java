package rallarel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats what is typed to a mask in which '#' stands for a digit; every other character of the
 * mask is written by the watcher. For example "###.###.###-##" turns "12345678909" into
 * "123.456.789-09".
 */
public class Mask {

	private static String unmask(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	public static TextWatcher insert(final String mask, final EditText editText) {
		return new TextWatcher() {
			boolean isUpdating;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isUpdating) {
					return;
				}
				String digits = unmask(s.toString());
				StringBuilder masked = new StringBuilder();
				int i = 0;
				for (char m : mask.toCharArray()) {
					if (i >= digits.length()) {
						break;
					}
					if (m == '#') {
						masked.append(digits.charAt(i++));
					} else {
						masked.append(m);
					}
				}
				isUpdating = true;
				editText.setText(masked.toString());
				editText.setSelection(masked.length());
				isUpdating = false;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}
}

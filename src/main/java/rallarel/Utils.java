package rallarel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts in reais through whole cents: every digit typed counts, so "1.234,56" is 123456 cents.
 */
public class Utils {

	public static int parseAmountToCents(String value) {
		String digits = value.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/**
	 * 123456 gives "1234,56".
	 */
	public static String formatCentsToAmount(int cents) {
		return String.format(Locale.US, "%d,%02d", cents / 100, cents % 100);
	}

	/**
	 * 123456 gives "R$ 1.234,56".
	 */
	public static String formatCentsToCurrency(int cents) {
		DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		return "R$ " + format.format(cents / 100.0);
	}
}

/*
 * Formats a whole-number string in a Brazilian money style.
 */
package rallarel;

import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils 
{
	
	public static String parseMoney(String valor)
	{
		long payment = Long.parseLong(valor);
		NumberFormat n = NumberFormat.getCurrencyInstance(Locale.US);		
		String aux1 = n.format(payment).replace(",", ".").replace("$", "");    
		
		int total = aux1.length();
		// For "1234": "$1,234.00" becomes "1.234.00", then drops ".00" and appends ",00", giving
		// "1.234,00".
		return aux1.substring(0, total-3) +",00";
	}
}

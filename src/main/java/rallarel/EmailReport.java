/*
 * Builds a parameter map whose message entry is the given text with the current timestamp appended
 * in parentheses; exceptions are swallowed.
 */
package rallarel;

import java.util.HashMap;
import java.util.Map;

public class EmailReport {
	
	public static void SEND(String value) {
		try {
			Map<String, Object> params = new HashMap<String, Object>(); 
			params.put("message", value+" ("+DateUtils.getCurrentTimeStamp()+")");
		} catch (Exception e) {			
		}
	} 
	
	
}

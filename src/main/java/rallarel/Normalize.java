/*
 * Maps a code to a language code, ignoring case, so BR gives pt and US gives en. Unknown codes
 * give en, and null throws.
 */
package rallarel;

public class Normalize {

	
	public static String getParamsLangue(String value){
		if(value.equalsIgnoreCase("br")){
			return "pt";
		}else if(value.equalsIgnoreCase("us")){
			return "en";
		}else if(value.equalsIgnoreCase("fr")){
			return "fr";
		}else if(value.equalsIgnoreCase("it")){
			return "it";
		}else if(value.equalsIgnoreCase("es")){
			return "es";
		}
		return "en";
	}
}

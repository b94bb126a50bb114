/*
 * Applies a font file from assets, with a given style, to a TextView or a material EditText. Each
 * call loads the typeface afresh; any failure, such as a missing asset, is swallowed and leaves
 * the font as it was.
 */
package rallarel;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.rey.material.widget.EditText;

public class Fonts {

	public static void addFont(Context context, String nameFont, TextView campo, int type){
		try {			
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), nameFont);			
			campo.setTypeface(myTypeface, type);			
		} catch (Exception e) {			
		}
	}
	
	
	public static void addFont(Context context, String nameFont, EditText campo, int type){
		try {			
			Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), nameFont);			
			campo.setTypeface(myTypeface, type);			
		} catch (Exception e) {			
		}
	}
	
}

/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager; any exception in
 * them is swallowed without a trace.
 */
package rallarel;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Teclado {
	public static void hideSoftKeyboard(Context context, IBinder token) {
		try{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, 0);
		}catch(Exception  e){}
	}
	
	/**
	 * Toggles the keyboard, so it hides the keyboard if it is already shown.
	 */
	public static void showSoftKeyboard(Context context, IBinder token) {
		try{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(token, 0, 0);
		}catch(Exception  e){}
	}
	
	public static void showSoftKeyboard(Activity context, View v) {
		try{
		    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    // The view is focused first, since showSoftInput opens the keyboard for that view.
		    v.requestFocus();
		    imm.showSoftInput(v,  0);
		}catch(Exception  e){}
	}
}

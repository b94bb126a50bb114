/*
 * Sets all four margins of a view and asks for a new layout; the arguments are ordered top,
 * bottom, right, left.
 */
package rallarel;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils 
{
	
	public static void marginUpadet(View view, int t, int b, int r, int l) 
    {
	   // Throws ClassCastException if the view's layout params lack margins.
	   ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	   
	   marginParams.bottomMargin = b;
	   marginParams.topMargin = t;
	   marginParams.rightMargin = r;
	   marginParams.leftMargin = l;
	   
	   view.requestLayout();
	}

}

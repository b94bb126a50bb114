/*
 * Screen and system-bar helpers that read the device configuration: a screen size bucket as a
 * string, two different tablet tests, and hiding of the navigation bar.
 */
package rallarel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

public class BarUtils {

	public static void initMinuto(Activity ac){
		String size = getSizeName(ac);
		if(size.equals("small")){
		}else if(size.equals("normal")){
		}
		BarUtils.removeStatus(ac);
	}
	
	/**
	 * Counts any device without telephony as a tablet, whatever its screen size.
	 */
	public static boolean isTablet(Context context) {
	    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * The context must be an Activity, since it is cast to reach the window manager. Returns true
	 * only for an xlarge screen whose density is one of the four listed buckets; any other
	 * density, including higher ones, gives false.
	 */
	public static boolean isTabletDevice(Context activityContext) {
	    boolean device_size = (activityContext.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;

	    if (device_size) {
	        DisplayMetrics metrics = new DisplayMetrics();
	        Activity activity = (Activity) activityContext;
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


	        if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
	                || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
	                || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
	                || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH
	                ){
	        		return true;
	        
	        }else{
	        	return false;
	        }


	    }
	    return false;
	}
	
	/**
	 * Sets the navigation-hiding flag, then on API 14 and above replaces it with that flag plus
	 * low profile, because setSystemUiVisibility overwrites the flags rather than adding to them.
	 * Exceptions are swallowed.
	 */
	public static void removeStatus(Activity ac) {
		try {
			ac.getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			if (Build.VERSION.SDK_INT >= 14) {
				// Do something for 14 and above versions
				ac.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}

		} catch (Exception e) {
		}
	}

	
	public static String getSizeName(Context context) {
		  int screenLayout = context.getResources().getConfiguration().screenLayout;
		  // Masking keeps only the size bits of screenLayout and drops the other flags packed into
		  // the same int.
		  screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		  
		  switch (screenLayout) {
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		      return "large";
		    // Any value outside the four cases gives "undefined".
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		      return "xlarge";
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		      return "normal";
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        return "small";
		    default:
		      return "undefined";
		  }
		}
	
}

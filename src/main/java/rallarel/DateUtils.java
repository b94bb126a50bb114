/*
 * Date helpers: a whole-day difference between two dates given as text, and the current date and
 * time formatted in three patterns. Each call creates its own SimpleDateFormat, so no formatter is
 * shared between calls or threads.
 */
package rallarel;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") public class DateUtils {

	/**
	 * Both strings use the M/dd/yyyy pattern. If either fails to parse, the exception is swallowed
	 * and null is returned, so callers must handle null.
	 */
	public static Long getDateTempo(String startTime, String endTime){		
	Long tempo = null;
	try{
		SimpleDateFormat df = new SimpleDateFormat("M/dd/yyyy");        
		// Parsed in UTC, where every day is 24 h, so a daylight-saving change costs no day.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date1 = df.parse(startTime);
        Date date2 = df.parse(endTime);
        tempo = printDifference(date1, date2);
	}catch(Exception e){}
	return tempo;
		
	}
	
	
	/**
	 * Returns only the whole days between the two dates, truncated toward zero: 2.5 days
	 * (216,000,000 ms) gives 2, and an end 1.5 days before the start gives -1.
	 */
	public static long printDifference(Date startDate, Date endDate){
		
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
 
        
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
 
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
 
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
 
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
 
        long elapsedSeconds = different / secondsInMilli;
 
		return elapsedDays;
	}
	
	/**
	 * Formats the current time in the device's default time zone, unlike getDateTempo, which
	 * parses in UTC; returns null if formatting throws.
	 */
	public static String getCurrentTimeStamp(){
		  String currentTimeStamp = null;
		  try {
		   SimpleDateFormat dateFormat = new SimpleDateFormat(
		     "yyyy-MM-dd HH:mm:ss");  
		   currentTimeStamp = dateFormat.format(new Date());  
		   
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  return currentTimeStamp;
		 }
	
	
	public static String getDataString(){
		  String currentTimeStamp = null;
		  try {
		   SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");  
		   currentTimeStamp = dateFormat.format(new Date());  
		   
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  return currentTimeStamp;
		 }
	
	
	public static String getHoraString(){
		  String currentTimeStamp = null;
		  try {
		   SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");  
		   currentTimeStamp = dateFormat.format(new Date());  
		   
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  return currentTimeStamp;
		 }
	
}

/*
 * GCM service that registers the device with the backend and turns pushes into notifications. On
 * registration it posts the registration id, platform and stored user id, ignoring the reply. On a
 * message it first downloads the image named in the "image" extra; only when a bitmap arrives does
 * it build a big-picture notification titled from the "title" extra that opens Main. It then wakes
 * the screen and releases the wake lock after five seconds.
 */
package com.dorlabex.spotart_arquitetos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import main.Main;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    public static final String SENDER_ID = "6819625484";
    private static final String TAG = "GCM Tutorial::Service";
    
    /**
     * GCMBaseIntentService takes its sender id through the constructor; the same constant is used
     * for every registration.
     */
    public GCMIntentService(){
        super(SENDER_ID);
    }
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
    	try {
	    	Map<String, Object> params = new HashMap<String, Object>();
			params.put("id_device", registrationId);
			params.put("platform", "android");
			// The user id comes from the "id" preference, so a registration before login sends
			// whatever is stored there.
			params.put("id_name", App.APP.pref.getStringPreferences("id"));
			// The reply is ignored and nothing retries, so a failed post leaves the backend
			// without this device id.
			App.APP.aq.ajax("https://www.service.example/webservice/arquiteto-push-get", params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
		    		public void callback(String url, JSONObject object, AjaxStatus status) {
					}
				});
	    }catch (Exception e){}
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }
    @Override
    protected void onMessage(Context context, Intent data) {
    	addData(context,data);
    }
    
    public void addData(final Context context, final Intent data) {
    	AQuery aq = new AQuery(context.getApplicationContext());
    	// A message must carry an "image" extra; surrounding whitespace is trimmed before it is
    	// used as the URL.
    	String imgURL = data.getStringExtra("image").trim();
    	Log.e("IMAGE",imgURL);
    	aq.ajax(imgURL, Bitmap.class, new AjaxCallback<Bitmap>() {
			@Override
			public void callback(String url, Bitmap object, AjaxStatus status) {
				// A failed download yields a null bitmap, and then no notification is shown for
				// that message.
				if (object != null) {
					onComplete(context,data,object);
				}
			}
		});
    }
    public void onComplete(Context context,Intent data,Bitmap image){
    	String mensagem = data.getStringExtra("title");
        Intent intent = new Intent(this, Main.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent,
        // updated in place.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            BitmapFactory.decodeResource(context.getResources(),R.drawable.icone);
			Notification n  = new Notification.Builder(this).setWhen(System.currentTimeMillis())
		    .setSmallIcon(R.drawable.icone)
		    .setLargeIcon(image)
		    .setContentTitle("SPOTART | ARTISTAS")
		    .setContentText(mensagem)
		    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
		    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		    .setContentIntent(pIntent)
		    .setStyle(new Notification.BigPictureStyle().setBigContentTitle(mensagem).bigPicture(image))
		    .build();
			// Tapping the notification also removes it.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The id is a fixed resource value, so each new push replaces the previous
			// notification instead of stacking.
			notificationManager.notify(R.string.app_name, n);
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as the notification
			// arrives.
			final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
			mWakelock.acquire();
			final Timer timer = new Timer();
			TimerTask t = new TimerTask() {
				@Override
				public void run() {
					mWakelock.release();
					timer.cancel();
				}
			};
			// After 5000 ms the task releases the lock and cancels the timer so its thread ends.
			timer.schedule(t, 5000);
    }
    @Override
    protected void onError(Context context, String errorId) {
        // Errors are only logged; no retry or user message follows.
        Log.e(TAG, "onError: errorId=" + errorId);
    }
}

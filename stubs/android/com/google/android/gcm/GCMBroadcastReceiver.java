// Stand-in for the GCM client library in this project: passes GCM broadcasts on to the app's
// GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        startIntentService(context, intent);
    }

    /** Starts <package>.GCMIntentService with a copy of intent (same action and extras). */
    static void startIntentService(Context context, Intent intent) {
        String packageName = context.getPackageName();
        Intent service = new Intent(intent);
        service.setClassName(packageName, packageName + ".GCMIntentService");
        context.startService(service);
    }
}

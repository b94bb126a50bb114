// Stand-in for the GCM client library in this project: no Google service is contacted; register()
// makes up a registration id and hands it to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("GCM needs API level 8, device has " + Build.VERSION.SDK_INT);
        }
    }

    /** Throws IllegalStateException unless the package's manifest declares GCMBroadcastReceiver. */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info for " + packageName);
        }
        if (info.receivers != null) {
            for (ActivityInfo receiver : info.receivers) {
                if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName()
                + " declared in the manifest of " + packageName);
    }

    /**
     * Sends a REGISTRATION intent straight to the app's GCMIntentService: with a made-up
     * registration id, or with an "error" extra when no sender id is given.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.addCategory(context.getPackageName());
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            intent.putExtra(EXTRA_ERROR, "INVALID_SENDER");
        } else {
            String id = context.getPackageName() + ":" + TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
        }
        GCMBroadcastReceiver.startIntentService(context, intent);
    }
}

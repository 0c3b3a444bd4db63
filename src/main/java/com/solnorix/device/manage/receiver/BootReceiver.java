/*
 * Opens TransparentActivity, which starts the package scan, on any broadcast this receiver gets;
 * bootAction is only logged and the intent's action is never checked.
 */
package com.solnorix.device.manage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solnorix.device.manage.activity.TransparentActivity;

public class BootReceiver extends BroadcastReceiver {

    private String bootAction = "android.intent.action.BOOT_COMPLETED";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootReceiver", bootAction);
        Intent i = new Intent(context, TransparentActivity.class);
        // NEW_TASK is required when an activity is started from a receiver's context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}

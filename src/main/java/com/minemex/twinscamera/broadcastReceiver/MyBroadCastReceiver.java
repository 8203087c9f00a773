package com.minemex.twinscamera.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minemex.twinscamera.TimeService;

/**
 * Woken by the half-hourly alarm that MainActivity sets: starts TimeService.
 */
public class MyBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, TimeService.class));
    }
}

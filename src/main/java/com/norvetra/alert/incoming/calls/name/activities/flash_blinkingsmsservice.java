/*
 * Blinks the camera torch whenever an ACTION_SMS broadcast arrives, but only between onCreate and
 * onDestroy, where the receiver is registered and unregistered. Each broadcast schedules six torch
 * toggles on one Handler, and onDestroy drops any that are still pending.
 */
package com.norvetra.alert.incoming.calls.name.activities;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.IBinder;

/**
 * Runs while the SMS alert is on: each SMS that NotificationReceiver reports blinks the camera flash.
 */
public class flash_blinkingsmsservice extends Service {
    public static final String ACTION_SMS = "com.norvetra.alert.incoming.calls.name.SMS";

    private final Handler handler = new Handler();
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Three blinks, 200 ms a step: even steps turn the torch on, odd ones off, ending off.
            for (int i = 0; i < 6; i++) {
                // Step offsets are i*200 ms, so the torch goes on at 0, 400 and 800 ms and off at
                // 200, 600 and 1000 ms.
                final boolean on = i % 2 == 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        torch(on);
                    }
                }, i * 200L);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps, while NotificationReceiver's
        // setPackage targets this app, so its broadcast still gets through.
        registerReceiver(smsReceiver, new IntentFilter(ACTION_SMS), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(smsReceiver);
        // Passing null clears every callback on this handler, so no toggle runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void torch(boolean on) {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], on);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}

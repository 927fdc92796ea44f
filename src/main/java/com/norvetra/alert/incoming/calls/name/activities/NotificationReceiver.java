/*
 * Compares the package of each posted notification with the current default SMS app and, on a
 * match, sends an ACTION_SMS broadcast addressed only to this app's own package.
 */
package com.norvetra.alert.incoming.calls.name.activities;

import android.content.Intent;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * Tells flash_blinkingsmsservice of each notification that the default SMS app posts.
 */
public class NotificationReceiver extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The default is looked up for every notification, so a change of default SMS app takes
        // effect at once.
        if (TextUtils.equals(sbn.getPackageName(), Telephony.Sms.getDefaultSmsPackage(this))) {
            sendBroadcast(new Intent(flash_blinkingsmsservice.ACTION_SMS).setPackage(getPackageName()));
        }
    }
}

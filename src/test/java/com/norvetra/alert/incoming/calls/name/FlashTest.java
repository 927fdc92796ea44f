/*
 * Robolectric tests that drive NotificationReceiver and a created flash_blinkingsmsservice
 * together through the main looper and read the torch state from the shadow camera. setUp adds
 * camera "0" with the torch off and makes com.example.sms the default SMS app, and each test then
 * posts notifications and idles the looper.
 */
package com.norvetra.alert.incoming.calls.name;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.camera2.CameraManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.norvetra.alert.incoming.calls.name.activities.NotificationReceiver;
import com.norvetra.alert.incoming.calls.name.activities.flash_blinkingsmsservice;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    private ShadowCameraManager camera;
    private ServiceController<flash_blinkingsmsservice> service;

    @Before
    public void setUp() throws Exception {
        CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        camera = shadowOf(cameraManager);
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starting with the torch off means a true reading can only come from the service.
        cameraManager.setTorchMode("0", false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // create() runs onCreate, which registers the SMS receiver, and without it no broadcast
        // would be received.
        service = Robolectric.buildService(flash_blinkingsmsservice.class).create();
    }

    private void post(String packageName) {
        Robolectric.setupService(NotificationReceiver.class).onNotificationPosted(new StatusBarNotification(packageName,
                packageName, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0));
        // idle() runs only the tasks due now, which are the broadcast and the 0 ms on step, not
        // the later delayed steps.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void smsNotificationBlinksTheFlashAndLeavesItOff() {
        post("com.example.sms");
        assertTrue(camera.getTorchMode("0"));
        // Five seconds covers the last step at 1000 ms, which turns the torch off.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void otherNotificationsAndAStoppedServiceBlinkNothing() {
        post("com.example.mail");
        assertFalse(camera.getTorchMode("0"));
        // After destroy the receiver is unregistered, so the later notification from the SMS app
        // reaches no one.
        service.destroy();
        post("com.example.sms");
        assertFalse(camera.getTorchMode("0"));
    }
}

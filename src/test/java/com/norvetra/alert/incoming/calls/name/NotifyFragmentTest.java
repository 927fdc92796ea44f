/*
 * Robolectric tests of the alert switch that MainActivity's fragment shows. They check it through
 * the stored "sms" setting, the services started and stopped, toasts, the notification-access
 * dialog and the enabled state of the NotificationReceiver component. Each test builds a fresh
 * activity and taps switch_button_one, idling the looper so that posted work runs.
 */
package com.norvetra.alert.incoming.calls.name;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.norvetra.alert.incoming.calls.name.activities.MainActivity;
import com.norvetra.alert.incoming.calls.name.activities.NotificationReceiver;
import com.norvetra.alert.incoming.calls.name.activities.flash_blinkingsmsservice;
import com.norvetra.alert.incoming.calls.name.activities.shared_flashlight;
import com.suke.widget.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifyFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the component name as it appears flattened in enabled_notification_listeners and as
     * the package manager reports its enabled setting.
     */
    private final ComponentName receiver = new ComponentName(app, NotificationReceiver.class);
    /**
     * It uses the same preference file the app reads, so tests can seed or check the "sms" value.
     */
    private final shared_flashlight settings = new shared_flashlight(app);

    private SwitchButton start() {
        // setup() runs create, start and resume, so the fragment's view exists before the lookup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.switch_button_one);
    }

    private void tap(SwitchButton button) {
        button.toggle();
        // Advancing two seconds also runs anything the toggle posts with a delay of up to that
        // long.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startShowsTheStoredState() {
        // With nothing stored the switch starts off, and a stored 2 turns it on at the next start.
        assertFalse(start().isChecked());
        settings.setint("sms", 2);
        assertTrue(start().isChecked());
    }

    @Test
    public void switchOnStartsTheServiceAndAsksForNotificationAccess() {
        tap(start());
        // Switching on stores 2, not 1, as the on value.
        assertEquals(2, settings.get("sms"));
        assertEquals(flash_blinkingsmsservice.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("activated", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog is expected to open the notification-listener settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void switchOnAsksNothingOnceAccessIsGranted() {
        // Marking the receiver as an enabled listener means access counts as granted, so no dialog
        // should appear.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                receiver.flattenToString());
        tap(start());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void switchOffStopsTheAlertAndOnAgainEnablesTheListener() {
        settings.setint("sms", 2);
        SwitchButton button = start();
        tap(button);
        assertEquals(0, settings.get("sms"));
        assertEquals(flash_blinkingsmsservice.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Switching off disables the listener component, so the second tap must enable it again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals("Deactivated", ShadowToast.getTextOfLatestToast());
        tap(button);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
    }
}

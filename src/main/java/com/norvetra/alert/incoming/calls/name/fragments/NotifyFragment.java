/*
 * Shows a switch that turns SMS flash alerts on or off, storing the choice under the "sms" key,
 * where 2 means on and 0 means off. Turning it on enables the NotificationReceiver component and
 * starts flash_blinkingsmsservice; turning it off stops that service and disables the receiver. A
 * banner ad and an interstitial are loaded as well. If the interstitial is ready, a toggle shows
 * it first and the change is applied in the listener's onAdClosed; otherwise the change is applied
 * at once. When turning on, the code checks whether this package has notification listener access
 * and, if not, offers a dialog that opens the system settings.
 */
package com.norvetra.alert.incoming.calls.name.fragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvetra.alert.incoming.calls.name.R;
import com.norvetra.alert.incoming.calls.name.activities.NotificationReceiver;
import com.norvetra.alert.incoming.calls.name.activities.flash_blinkingsmsservice;
import com.norvetra.alert.incoming.calls.name.activities.shared_flashlight;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.suke.widget.SwitchButton;

public class NotifyFragment extends Fragment {
    shared_flashlight shared_flash;
    /**
     * Static, so it is shared by every instance of this fragment; it is set to 2 only on the
     * enable paths.
     */
    public static int flag;
    /**
     * Holds the dialog most recently built by alertdialogbox; a new one replaces it on each enable
     * that finds listener access missing.
     */
    private AlertDialog notificationListenerDialog;
    /**
     * Created in onCreateView and reloaded after each applied toggle, so a later toggle may find
     * an ad ready to show.
     */
    InterstitialAd interstitialAd;

    public static NotifyFragment newInstance() {
        return new NotifyFragment();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        // for ads

        final AdView adView = view.findViewById(R.id.mainbanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The AdListener is attached after loadAd; the banner is made visible when an ad loads and
        // hidden when loading fails.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {


                adView.setVisibility(View.GONE);
            }

        });
//interstatial ads
        interstitialAd = new InterstitialAd(getActivity());
        // The ad unit id has to be set before requestNewInterstitial calls loadAd on this object.
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstatial));
        requestNewInterstitial();


        shared_flash = new shared_flashlight(getContext());

        final SwitchButton switch_button1 = view.findViewById(R.id.switch_button_one);

        // Only a stored value of 2 shows the switch as on; 0 or any other value shows it as off.
        if (shared_flash.get("sms") == 2) {
            switch_button1.setChecked(true);

        } else {
            switch_button1.setChecked(false);
        }


        switch_button1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Reads the switch's current state rather than the isChecked argument to pick the
                // enable or disable branch.
                if (switch_button1.isChecked()) {
                    // When an ad is ready, showing it defers the enable steps to onAdClosed in the
                    // listener set below, so the change takes effect only after the ad is closed.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        switch_button1.setChecked(true);
                        flag = 2;
                        shared_flash.setint("sms", flag);
                        // DONT_KILL_APP keeps the app process running while the receiver's enabled
                        // state changes.
                        getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), NotificationReceiver.class),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        // Flash alerts for messages need notification listener access, so the user
                        // is prompted only when this package is absent from the enabled listeners.
                        if (!isNotificationServiceEnabled()) {
                            notificationListenerDialog = alertdialogbox();
                            notificationListenerDialog.show();
                        }
                        getActivity().startService(new Intent(getActivity(), flash_blinkingsmsservice.class));
                        Toast.makeText(getActivity(), "activated", Toast.LENGTH_LONG).show();
                        // Starts loading the next interstitial so a later toggle can show one.
                        requestNewInterstitial();
                    }

                    // The listener is replaced on every enable toggle, including when no ad was
                    // shown, so a later onAdClosed runs whichever branch set the listener last.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            switch_button1.setChecked(true);
                            flag = 2;
                            shared_flash.setint("sms", flag);
                            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), NotificationReceiver.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            if (!isNotificationServiceEnabled()) {
                                notificationListenerDialog = alertdialogbox();
                                notificationListenerDialog.show();
                            }
                            getActivity().startService(new Intent(getActivity(), flash_blinkingsmsservice.class));
                            Toast.makeText(getActivity(), "activated", Toast.LENGTH_LONG).show();
                            requestNewInterstitial();
                        }

                    });


                } else {
                    // Mirrors the enable branch: either show the ad and defer, or stop the service
                    // and disable the receiver at once.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        switch_button1.setChecked(false);
                        // Stores 0 directly instead of going through flag, so flag keeps its last
                        // value after a disable.
                        shared_flash.setint("sms", 0);
                        getActivity().stopService(new Intent(getActivity(), flash_blinkingsmsservice.class));
                        Context context = getActivity().getApplicationContext();
                        PackageManager pm = context.getPackageManager();
                        // This disables the receiver component without killing the app process.
                        // The enable paths enable it again.
                        pm.setComponentEnabledSetting(new ComponentName(getActivity(), NotificationReceiver.class),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        Toast.makeText(getActivity(), "Deactivated", Toast.LENGTH_LONG).show();

                        requestNewInterstitial();
                    }

                    // Replaces the enable listener, so closing the ad after a disable toggle runs
                    // the disable steps.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            switch_button1.setChecked(false);
                            shared_flash.setint("sms", 0);
                            getActivity().stopService(new Intent(getActivity(), flash_blinkingsmsservice.class));
                            Context context = getActivity().getApplicationContext();
                            PackageManager pm = context.getPackageManager();
                            pm.setComponentEnabledSetting(new ComponentName(getActivity(), NotificationReceiver.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            Toast.makeText(getActivity(), "Deactivated", Toast.LENGTH_LONG).show();

                            requestNewInterstitial();
                        }

                    });

                }
            }
        });


        return view;
    }


    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";


    /**
     * Reads the secure setting that lists enabled notification listeners as flattened component
     * names separated by colons. It returns true when any entry belongs to this package, whichever
     * component it names. For example, with "a.b/.One:c.d/.Two" and package c.d, the second entry
     * matches and the method returns true.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getActivity().getPackageName();
        final String flat = Settings.Secure.getString(getActivity().getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        // A null or empty setting means no listener is enabled, so the method falls through and
        // returns false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                // unflattenFromString returns null for an entry without the package/class form;
                // such entries are skipped.
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds the dialog without showing it; the caller shows it. Yes opens the system notification
     * listener settings, and No only dismisses the dialog.
     */
    private AlertDialog alertdialogbox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.notification_listener_service);
        builder.setMessage(R.string.notification_listener_service_explanation);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }


    /**
     * Builds a new request each time and loads it into the same interstitial object, so isLoaded
     * turns true again only once this load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


}

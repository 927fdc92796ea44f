/*
 * Hosts NotifyFragment as the whole screen content, adding it only when no saved state exists.
 */
package com.norvetra.alert.incoming.calls.name.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.norvetra.alert.incoming.calls.name.fragments.NotifyFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already holds the fragment, so adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NotifyFragment.newInstance()).commit();
        }
    }
}

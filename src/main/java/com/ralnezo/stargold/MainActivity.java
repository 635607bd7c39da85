/*
 * Hosts the draw screen: inflates activity_main and puts one DrawFragment into its container.
 */
package com.ralnezo.stargold;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralnezo.stargold.Fragments.DrawFragment;

/**
 * Launcher activity: shows the lucky draw screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After re-creation the fragment manager restores the earlier DrawFragment itself, so
        // adding one here would stack a second.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new DrawFragment()).commit();
        }
    }
}

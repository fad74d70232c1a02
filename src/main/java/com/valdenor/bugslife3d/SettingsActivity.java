/*
 * Hosts the preference screen by placing a SettingsFragment in the root content view.
 */
package com.valdenor.bugslife3d;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valdenor.bugslife3d.settings.SettingsFragment;

public final class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace runs on every onCreate, so after recreation a fresh fragment takes the place of
        // any restored one.
        transaction.replace(android.R.id.content, new SettingsFragment());
        transaction.commit();
    }
}

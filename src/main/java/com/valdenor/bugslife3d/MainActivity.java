/*
 * Shows a launch screen with a cancellable dialog over it. Its buttons open settings, the
 * wallpaper preview or store pages through SocialLinks. Opening settings, opening the preview or
 * cancelling the dialog each finish the activity. The dialog is built and shown in onCreate and
 * cancelled in onDestroy, and the SocialLinks helper is created in onCreate before any button can
 * use it.
 */
package com.valdenor.bugslife3d;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valdenor.bugslife3d.free.R;
import com.valdenor.bugslife3d.license.SocialLinks;
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUtility;

public final class MainActivity extends AppCompatActivity {

    /**
     * Kept so that onDestroy can cancel the dialog created in onCreate.
     */
    private Dialog dialog;
    private SocialLinks socialLinks;

    @Override
    @SuppressLint({"InlinedApi"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main);
        this.dialog = createDialog();
        if (dialog != null) {
            dialog.show();
        }
        this.socialLinks = new SocialLinks(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the dialog window from outliving the activity.
        if (dialog != null) {
            dialog.cancel();
        }
        super.onDestroy();
    }

    private final Dialog createDialog() {
        // Inflated with a null parent because the AlertDialog supplies the container, so any
        // layout params on the root view are ignored.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(view);
        builder.setOnCancelListener(new DialogCancelListener(this));
        return builder.create();
    }

    public final void onSettingClicked(View v) {
        openSettings();
        // Finishing right after the start means pressing back in settings does not return to this
        // screen.
        finish();
    }

    public final void onContinueClicked(View v) {
        LiveWallpaperUtility.openWallpaperPreview(this, false);
        finish();
    }

    private final void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public final void onBuyFullAppClick(View v) {
        this.socialLinks.openFullVersionStore();
    }

    public final void onMoreAppsClick(View v) {
        this.socialLinks.openDeveloperPage();
    }

    // Closes the activity together with the dialog when the dialog is cancelled.
    static final class DialogCancelListener implements DialogInterface.OnCancelListener {
        final MainActivity activity;

        DialogCancelListener(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            dialogInterface.dismiss();
            this.activity.finish();
        }
    }
}

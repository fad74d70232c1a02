/*
 * Opens the developer's outside channels from a stored Context: contact email, store pages, the
 * developer page, the privacy policy, a share sheet and social pages. Most methods try a specific
 * app or store intent first and fall back to openUrl. openUrl in turn shows a toast when no
 * browser can handle the link, so those paths catch any Exception instead of passing it on.
 */
package com.valdenor.bugslife3d.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valdenor.bugslife3d.free.R;

public final class SocialLinks {

    /**
     * Used for every startActivity, string lookup and toast; MainActivity passes itself.
     */
    private final Context context;


    public SocialLinks(Context context) {
        this.context = context;
    }

    public final void sendContactEmail() {
        try {
            // A SENDTO intent with a mailto URI only matches email apps; the chooser title comes
            // from a string resource.
            Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "contact@examplestudio.example", null));
            this.context.startActivity(Intent.createChooser(emailIntent, this.context.getString(R.string.contact_us)));
        } catch (Exception e) {
            Toast.makeText(this.context, this.context.getString(R.string.email_app_not_available, "contact@examplestudio.example"), Toast.LENGTH_LONG).show();
        }
    }

    public final void openFacebookPage() {
        try {
            // The fb scheme only resolves when a matching app is installed; otherwise
            // startActivity throws and the web page opens instead.
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/123456789012345")));
        } catch (Exception e) {
            openUrl("https://www.facebook.com/ExampleStudio");
        }
    }

    private final void openUrl(String url) {
        try {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this.context, this.context.getString(R.string.web_browser_not_available, url), Toast.LENGTH_LONG).show();
        }
    }

    public final void openPlayStore() {
        String url = this.context.getString(R.string.app_play_store_link);
        try {
            Intent in = new Intent("android.intent.action.VIEW");
            in.setData(Uri.parse(url));
            // NEW_TASK lets the store open even when the Context is not an Activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricting to the Play Store package makes startActivity throw when that app is
            // missing, which sends the same link to openUrl for any browser.
            in.setPackage("com.android.vending");
            this.context.startActivity(in);
        } catch (Exception e) {
            openUrl(url);
        }
    }

    public final void openFullVersionStore() {
        // Same flow as openPlayStore, only with the full-version link resource.
        String url = this.context.getString(R.string.app_play_full_store_link);
        try {
            Intent in = new Intent("android.intent.action.VIEW");
            in.setData(Uri.parse(url));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setPackage("com.android.vending");
            this.context.startActivity(in);
        } catch (Exception e) {
            openUrl(url);
        }
    }

    public final void openDeveloperPage() {
        try {
            Intent in = new Intent("android.intent.action.VIEW");
            in.setData(Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setPackage("com.android.vending");
            this.context.startActivity(in);
        } catch (Exception e) {
            openUrl("https://play.google.com/store/apps/dev?id=1234567890123456789");
        }
    }

    public final void openPrivacyPolicy() {
        String url = this.context.getString(R.string.privacy_policy_link);
        openUrl(url);
    }

    public final void shareApp() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        // NEW_DOCUMENT opens the share flow as its own document in recents rather than inside the
        // caller's task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra("android.intent.extra.SUBJECT", this.context.getString(R.string.app_name));
        // The share text carries the app link and the subject the app name, both taken from string
        // resources.
        shareIntent.putExtra("android.intent.extra.TEXT", this.context.getString(R.string.app_link));
        this.context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    public final void openTwitterPage() {
        try {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("twitter://user?screen_name=ExampleStudio")));
        } catch (Exception e) {
            openUrl("https://twitter.com/ExampleStudio");
        }
    }
}

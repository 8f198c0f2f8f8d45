/*
 * Opens a package's store page, either directly or after a rating dialog. rateNow shows a
 * two-button MaterialDialog whose positive button passes the app's own package to openStorePage,
 * while "Later" only closes the dialog. openStorePage tries the market: scheme first and switches
 * to the web store page when no activity handles it.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Asks the user to rate the app on its store page.
 */
public class AppRater {
    public static void rateNow(final Context context) {
        new MaterialDialog.Builder(context)
                .title("Rate this app")
                .content("If you enjoy the color themes, please take a moment to rate the app.")
                .positiveText("Rate now")
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.colorAccent)
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The dialog's context is used to read the package name, so the page
                        // opened is always this app's own.
                        openStorePage(context, context.getPackageName());
                    }
                })
                .show();
    }

    /**
     * Opens the package's page in the store app, or on the web when no store app answers.
     */
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

package br.pelbelix.guiadodiscipulo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What an update notice opens.
 */
public final class NotificationHelper {

    /**
     * Opens this app's page in the store app, or on the store's web page where no store app takes
     * the market: link.
     */
    public static void openGooglePlayAppPage(Context context) {

        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

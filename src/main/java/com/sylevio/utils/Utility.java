/*
 * Static helpers: a connectivity check and alert dialogs with a single OK button, one of which
 * shows a fixed no-connection message.
 */
package com.sylevio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection check and alert dialogs shared by the screens.
 */
public class Utility {

    /**
     * True when the platform reports an active, connected network.
     */
    public static boolean checkInternetStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the next line
        // treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showAlert(Context context, String title, String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showConnectionAlert(Context context) {
        showAlert(context, "No Internet Connection", "Connect to the internet and try again");
    }
}

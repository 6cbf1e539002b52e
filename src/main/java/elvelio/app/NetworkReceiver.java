/*
 * Tracks the connection type on each connectivity broadcast and warns the user when the device
 * stays offline. A Wi-Fi active network sets wifiConnected, any other active network sets
 * mobileConnected, and no active network clears both and schedules a check two seconds later. That
 * check queries the network again and finds whether this app's process is in the foreground. It
 * shows a long toast only if the process is in the foreground and both the fresh lookup and the
 * shared flags still say offline.
 */
package elvelio.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * Receives broadcast when the network status changes.
 */
public class NetworkReceiver extends BroadcastReceiver {

        /**
         * Static and shared with the delayed check. It is true for any active non-Wi-Fi network,
         * Ethernet for example, and never true together with wifiConnected.
         */
        public static boolean mobileConnected;
        public static boolean wifiConnected;
        @Override
        public final void onReceive(final Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected = true;
                mobileConnected = false;
                Log.d("RECEIVER","________________________WIFI_________________________>>>");
            } else {
                wifiConnected = false;
                if (networkInfo == null) {
                    mobileConnected = false;

                    // The 2000 ms delay lets short drops pass: a broadcast that sets either flag
                    // within it suppresses the toast even if the fresh lookup still finds nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            //STILL OFFLINE
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // Queried again because the network may have changed during the delay.
                            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                            // Check whether the app process is in the foreground
                            Context applicationContext = context.getApplicationContext();
                            boolean foreground = false;
                            if (applicationContext != null && !TextUtils.isEmpty("LauncherActivity")) {
                                ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                                if (runningAppProcesses != null) {
                                    for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                                        // The process is matched by the literal name "elvelio.app".
                                        // The loop stops at the first match, whatever its
                                        // importance.
                                        if (appProcess.processName.equals("elvelio.app")) {
                                            Log.e("StopListennerActivity", "appProcess.importance=" + appProcess.importance);
                                            // Only IMPORTANCE_FOREGROUND counts; a process that is
                                            // visible but not in the foreground gets no toast.
                                            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                                Log.d("FOREGROUND", "yes------------------------>");
                                                foreground = true;
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    Log.d("FOREGROUND", "no------------------------>");
                                }
                            }


                            if (networkInfo == null && !mobileConnected && !wifiConnected) {
                                Log.d("RECEIVER","________________________OFFLINE_________________________>>>");

                                if (foreground) {
                                    Toast toast = Toast.makeText(context, "Vous n'êtes pas connecté à Internet. Reconnectez vous pour utiliser l'application", Toast.LENGTH_LONG);
                                    toast.show();
                                }



                            }

                        }
                    }, 2000);


                } else {
                    mobileConnected = true;
                    Log.d("RECEIVER","________________________MOBILE_________________________>>>");

                }
            }
        }

}

/*
 * Shows the notification-permission screen. Its button requests POST_NOTIFICATIONS, and the
 * activity closes as soon as any permission result arrives, granted or denied, without looking at
 * the request code or the results.
 */
package elvelio.app;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class NotifPermission extends Activity {

    public static final int permissionRequestCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.notif);
        super.onCreate(savedInstanceState);

        Button continuerButton = findViewById(R.id.continuer_btn_notif_permission);

        continuerButton.setOnClickListener(view -> requestPermissions(
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // fermeture de la vue de permission notification
        finish();
    }
}

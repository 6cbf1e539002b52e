package ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import elvelio.app.SignIn;

/**
 * Click listener of the app's screens; the int names the action.
 */
public class ActivityClickListener implements View.OnClickListener {

    private final Activity activity;
    private final int action;

    public ActivityClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 4:
                // SignIn's button: the sign-in service's sign-in screen
                Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
                intent.setPackage("com.google.android.gms");
                activity.startActivityForResult(intent, SignIn.RC_SIGN_IN);
                break;
        }
    }
}

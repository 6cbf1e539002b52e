/*
 * Shows the splash layout, then after 4000 milliseconds finishes itself and applies the alpha
 * animation to the exit transition; nothing else is started from here.
 */
package elvelio.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView( R.layout.splash);
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                SplashActivity.this.overridePendingTransition(R.anim.alpha, R.anim.alpha);
            }
        }, 	4000);	//Time
    }
}

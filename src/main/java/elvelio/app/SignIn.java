/*
 * Shows the sign-in layout and gives its sign-in button an ActivityClickListener built from this
 * activity and the code 4.
 */
package elvelio.app;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.SignInButton;

import ui.ActivityClickListener;

public class SignIn extends Activity {
	public static final int RC_SIGN_IN = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);

		SignInButton signInButton = findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new ActivityClickListener(this, 4));
	}
}

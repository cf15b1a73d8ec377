package identity.android.IdDjPlayer;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the terms of use over the screen while they are not agreed. Checked on every resume, so a
 * refusal brings the terms back.
 */
public class IdentityActivity_ver1 extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		if (getSharedPreferences(TermOfUseActivity.IDENTITY_ACTIVITY_PREF_KEY, MODE_PRIVATE)
				.getBoolean(TermOfUseActivity.KEY_SHOW_DIALOG_USER_PERMISSION, true)) {
			startActivity(new Intent(this, TermOfUseActivity.class));
		}
	}
}

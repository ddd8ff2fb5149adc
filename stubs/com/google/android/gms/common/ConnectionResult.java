// Stand-in for Google Play services' ConnectionResult (a sign-in service, not rebuilt here): a
// failed connection whose resolution is to pick an account.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	/**
	 * Always true; Play services' needs a resolution.
	 */
	public boolean hasResolution() {
		return true;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(
				null, null, new String[] {"com.google"}, null, null, null, null), requestCode);
	}
}

// Stand-in for Google Play services' PlusShare (a sign-in service, not rebuilt here): the share
// intent is a plain ACTION_SEND.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setStream(Uri stream) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}

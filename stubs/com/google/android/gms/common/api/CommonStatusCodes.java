// Stand-in for Google Play services' status codes (a sign-in service, not rebuilt here).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
}

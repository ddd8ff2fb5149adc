// Stand-in for Google Play services' PendingResult (a sign-in service, not rebuilt here): the
// result is ready at once and goes to the callback as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Calls at once; Play services calls when ready.
	 */
	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}

// Stand-in for the Facebook library's API error (the library is not rebuilt here).
package galnofen.android.facebook.exception;

/**
 * Holds the status, type and code of a failed stub call, with its message also returned by
 * getMessage.
 */
public class FacebookApiException extends Exception {
	private final int requestStatusCode;
	private final String errorMessage;
	private final String errorType;
	private final int errorCode;

	public FacebookApiException(int requestStatusCode, String errorMessage, String errorType, int errorCode) {
		super(errorMessage);
		this.requestStatusCode = requestStatusCode;
		this.errorMessage = errorMessage;
		this.errorType = errorType;
		this.errorCode = errorCode;
	}

	public int getRequestStatusCode() {
		return requestStatusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

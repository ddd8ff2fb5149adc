// Stand-in for Google Play services' Plus API (a sign-in service, not rebuilt here). The stand-in
// device's Google account and the people visible to it are set by the host (the example, a test).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static Person account;
	public static final List<Person> visiblePeople = new ArrayList<Person>();

	public static class AccountApi {
		public static void clearDefaultAccount(GoogleApiClient client) {
			account = null;
		}
	}

	public static class PeopleApi {
		public static Person getCurrentPerson(GoogleApiClient client) {
			return client != null && client.isConnected() ? account : null;
		}

		public static PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
			// The result is built at once from visiblePeople, while the real Plus API loads the
			// visible people over the network.
			boolean connected = client != null && client.isConnected();
			return new PendingResult<People.LoadPeopleResult>(new People.LoadPeopleResult(
					new Status(connected ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED),
					new PersonBuffer(connected ? visiblePeople : new ArrayList<Person>())));
		}
	}
}

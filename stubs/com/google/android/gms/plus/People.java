// Stand-in for Google Play services' People (a sign-in service, not rebuilt here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class People {
	public static class LoadPeopleResult {
		private final Status status;
		private final PersonBuffer personBuffer;

		public LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			this.status = status;
			this.personBuffer = personBuffer;
		}

		public Status getStatus() {
			return status;
		}

		public PersonBuffer getPersonBuffer() {
			return personBuffer;
		}
	}
}

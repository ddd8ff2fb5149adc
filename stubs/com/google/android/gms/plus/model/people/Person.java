// Stand-in for Google Play services' Person (a sign-in service, not rebuilt here).
package com.google.android.gms.plus.model.people;

/**
 * Holds one person's fields; getImage and getName return new views that read them.
 */
public class Person {
	public class Image {
		public String getUrl() {
			return imageUrl;
		}
	}

	public class Name {
		public String getGivenName() {
			return givenName;
		}
	}

	private final String id;
	private final String displayName;
	private final String givenName;
	private final String imageUrl;

	public Person(String id, String displayName, String givenName, String imageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.givenName = givenName;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getImage() {
		return new Image();
	}

	public Name getName() {
		return new Name();
	}
}

/*
 * Drives GooglePlusBridge's static calls inside a Robolectric-built game activity and reads each
 * reply back from the log lines tagged "Unity". GoogleApiClient.connect() succeeds only while
 * Plus.account is set, so a null account sends sign-in through the account picker and back through
 * the activity's onActivityResult. setUp signs out, sets a fresh account, empties the friend list
 * and clears the log, so each test starts signed out and sees only its own replies.
 */
package com.velvovan.unity.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusBridgeTest {
	private ActivityController<GalnofenUnityPlayerProxyActivity> controller;
	private ShadowActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume; the shadow is used to see
		// and answer the activities it starts for a result.
		controller = Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup();
		activity = shadowOf(controller.get());
		GooglePlusBridge.signOut();
		Plus.account = new Person("42", "Ann Lee", "Ann", "http://pictures/ann.png");
		Plus.visiblePeople.clear();
		ShadowLog.clear();
	}

	/** The last message that the Unity object "GooglePlusManager" was sent. */
	private static String lastSent() {
		// With nothing logged since the last clear, get(-1) throws, so a missing reply fails the
		// test rather than passing quietly.
		String sent = ShadowLog.getLogsForTag("Unity").get(ShadowLog.getLogsForTag("Unity").size() - 1).msg;
		assertTrue(sent.startsWith("GooglePlusManager."));
		return sent.substring("GooglePlusManager.".length()).trim();
	}

	@Test
	public void signInProfileFriendsAndSignOut() {
		Plus.visiblePeople.add(new Person("7", "Bo", "Bo", "http://pictures/bo.png"));
		Plus.visiblePeople.add(new Person("8", "Cy", "Cy", "http://pictures/cy.png"));
		GooglePlusBridge.signIn();
		// With an account present, sign-in answers at once with the account's id.
		assertEquals("onGooglePlusSignIn {\"userId\":\"42\"}", lastSent());
		assertTrue(GooglePlusBridge.isSignedIn());
		GooglePlusBridge.getProfile();
		// The JSON writer escapes each "/" as "\/", so the picture URL appears as
		// http:\/\/pictures\/ann.png in the payload.
		assertEquals("onGooglePlusGetProfile {\"id\":\"42\",\"displayName\":\"Ann Lee\",\"profilePicURL\":\"http:\\/\\/pictures\\/ann.png\"}", lastSent());
		GooglePlusBridge.getFriends();
		// Friends are expected as ids only, in the order they were added.
		assertEquals("onGooglePlusGetFriends {\"friendList\":[\"7\",\"8\"]}", lastSent());
		GooglePlusBridge.signOut();
		assertEquals("onGooglePlusSignOut", lastSent());
		assertFalse(GooglePlusBridge.isSignedIn());
	}

	@Test
	public void signInWithoutAccountPicksOneOrIsCancelled() {
		Plus.account = null;
		GooglePlusBridge.signIn();
		// connect() fails with no account, and the failure's resolution starts the account picker
		// for a result.
		Intent picker = activity.getNextStartedActivityForResult().intent;
		// receiveResult reaches the activity's onActivityResult, which passes it on to
		// GooglePlusManager.
		activity.receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals("onGooglePlusSignInCancelled", lastSent());
		assertFalse(GooglePlusBridge.isSignedIn());

		GooglePlusBridge.signIn();
		// The first picker was taken from the queue above, so this one belongs to the second
		// attempt.
		ShadowActivity.IntentForResult picking = activity.getNextStartedActivityForResult();
		assertEquals(9000, picking.requestCode);
		// The account is set before the OK result so that the reconnect succeeds and the reply
		// carries the new id 99.
		Plus.account = new Person("99", "Di", "Di", "http://pictures/di.png");
		activity.receiveResult(picking.intent, Activity.RESULT_OK, null);
		assertEquals("onGooglePlusSignIn {\"userId\":\"99\"}", lastSent());

		// Destroying the activity calls GooglePlusManager.onDestroy, after which no signed-in
		// state is expected.
		controller.pause().stop().destroy();
		assertFalse(GooglePlusBridge.isSignedIn());
	}

	@Test
	public void sharePhotosStartsTheShareAndAnswersItsResult() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		GooglePlusBridge.sharePhotos(photo.getPath());
		ShadowActivity.IntentForResult share = activity.getNextStartedActivityForResult();
		// Sharing is started for a result with request code 0, as ACTION_SEND of image/png with
		// the file's Uri as the stream.
		assertEquals(0, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("image/png", share.intent.getType());
		assertEquals(Uri.fromFile(photo), share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		activity.receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("onGooglePlusSharePhoto", lastSent());

		GooglePlusBridge.sharePhotos(photo.getPath());
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("onGooglePlusSharePhotoFailed", lastSent());

		// A file that does not exist should only show the toast and start nothing, so the queue of
		// started activities is empty.
		GooglePlusBridge.sharePhotos(new File(photo.getParent(), "missing.png").getPath());
		assertEquals("Internal Error..", ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.getNextStartedActivityForResult());
	}
}

/*
 * Exercises FacebookBridge inside a Robolectric-built activity: login and logout, calls by object
 * path and HTTP method, a photo upload and the dialogs. Every answered call sends one callback
 * message through GalnofenBridge; answer() checks its envelope (the group and handler set in
 * setUp, onFacebookApiRespond of IFacebookApiCallback) and returns its args. The args carry the
 * caller's cargo back with either a graphObject or the error fields, and calls the bridge drops
 * send nothing.
 */
package galnofen.unity.androidbridge.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest {
	@Before
	public void setUp() {
		Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup();
		// Logging out first lets each test start logged out; clearing the log afterwards keeps
		// setUp's own output out of answer().
		FacebookBridge.logout();
		FacebookBridge.setApiCallback("group7", "FacebookHandler");
		ShadowLog.clear();
	}

	/** The args of the one callback message that Unity has been sent since the last call. */
	private static JSONObject answer() throws Exception {
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
		// Exactly one message is expected per call, and the clear below leaves the next answer()
		// only its own.
		assertEquals(1, sent.size());
		// The split stops at the first space, since the JSON payload may contain spaces of its
		// own.
		String[] parts = sent.get(0).msg.split(" ", 2);
		assertEquals("GalnofenBridge.onAndroidMessage", parts[0]);
		JSONObject message = new JSONObject(parts[1]);
		assertEquals("group7", message.getString("objectGroupId"));
		assertEquals("FacebookHandler", message.getString("handlerClass"));
		assertEquals("onFacebookApiRespond", message.getString("methodName"));
		assertEquals("IFacebookApiCallback", message.getString("interfaceName"));
		ShadowLog.clear();
		return message.getJSONObject("args");
	}

	@Test
	public void loginAndLogout() {
		assertFalse(FacebookBridge.isLoggedIn());
		// When logged out, the token is an empty string, not null.
		assertEquals("", FacebookBridge.getAccessToken());
		FacebookBridge.loginForRead("[\"email\"]");
		assertTrue(FacebookBridge.isLoggedIn());
		String readToken = FacebookBridge.getAccessToken();
		assertFalse(readToken.isEmpty());
		FacebookBridge.loginForPublish("[\"publish_actions\"]");
		// A login for publishing gives a different token from the read login.
		assertNotEquals(readToken, FacebookBridge.getAccessToken());
		FacebookBridge.logout();
		assertFalse(FacebookBridge.isLoggedIn());
		assertEquals("", FacebookBridge.getAccessToken());
	}

	@Test
	public void executeApiPostsGetsAndDeletes() throws Exception {
		FacebookBridge.loginForRead();
		FacebookBridge.executeApi("me/feed", "{\"message\":\"hello\"}", "[\"publish_actions\"]", "POST", "{\"turn\":3}");
		JSONObject posted = answer();
		// The cargo {"turn":3} comes back unchanged beside the result.
		assertEquals(3, posted.getJSONObject("cargo").getInt("turn"));
		// The POST reply's graphObject carries the new object's id, which later calls use as their
		// path.
		String id = posted.getJSONObject("graphObject").getString("id");

		FacebookBridge.executeApi(id, "{}", "[]", "GET", "{}");
		assertEquals("hello", answer().getJSONObject("graphObject").getString("message"));
		FacebookBridge.executeApi(id, "{}", "[]", "DELETE", "{}");
		// DELETE answers success; a GET of the same id afterwards has no graphObject and status
		// 404.
		assertTrue(answer().getJSONObject("graphObject").getBoolean("success"));
		FacebookBridge.executeApi(id, "{}", "[]", "GET", "{}");
		JSONObject missing = answer();
		assertFalse(missing.has("graphObject"));
		assertEquals(404, missing.getInt("requestStatusCode"));
	}

	@Test
	public void uploadPhotoStoresThePictureBesideTheParameters() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Five bytes let the stored picture be checked by size: the GET below expects
			// "picture" to be 5.
			out.write(new byte[] {1, 2, 3, 4, 5});
		}
		FacebookBridge.loginForRead();
		// Upload parameters come second and the cargo third.
		FacebookBridge.executeUploadPhotoApi(photo.getPath(), "{\"caption\":\"look\"}", "{\"album\":\"a\"}");
		JSONObject uploaded = answer();
		assertEquals("a", uploaded.getJSONObject("cargo").getString("album"));

		FacebookBridge.executeApi(uploaded.getJSONObject("graphObject").getString("id"), "{}", "[]", "GET", "{}");
		JSONObject stored = answer().getJSONObject("graphObject");
		assertEquals(5, stored.getLong("picture"));
		assertEquals("look", stored.getString("caption"));
	}

	@Test
	public void dialogsPostAndAnswerTheNewId() throws Exception {
		FacebookBridge.loginForRead();
		assertTrue(FacebookBridge.canPresentShareDialog());
		assertTrue(FacebookBridge.canPresentOpenGraphActionDialog());
		// Each dialog is expected to post a new object and answer its id, so the ids differ and
		// the second can be read back by GET.
		FacebookBridge.showDialog("feed", "{\"link\":\"l1\"}", "{\"n\":1}");
		String first = answer().getJSONObject("graphObject").getString("id");
		FacebookBridge.showShareDialog("{\"link\":\"l2\"}", "{\"n\":2}");
		String second = answer().getJSONObject("graphObject").getString("id");
		FacebookBridge.showOpenGraphActionDialog("{\"link\":\"l3\"}", "{\"n\":3}");
		JSONObject third = answer();
		assertEquals(3, third.getJSONObject("cargo").getInt("n"));
		assertNotEquals(first, second);

		FacebookBridge.executeApi(second, "{}", "[]", "GET", "{}");
		assertEquals("l2", answer().getJSONObject("graphObject").getString("link"));
	}

	@Test
	public void loggedOutCallsAnswerTheException() throws Exception {
		// While logged out, the share dialog cannot be presented, and calls answer with error
		// fields while still returning the cargo.
		assertFalse(FacebookBridge.canPresentShareDialog());
		FacebookBridge.executeApi("me", "{}", "[]", "GET", "{\"retry\":true}");
		JSONObject failed = answer();
		assertTrue(failed.getJSONObject("cargo").getBoolean("retry"));
		assertFalse(failed.has("graphObject"));
		assertEquals(401, failed.getInt("requestStatusCode"));
		assertEquals("OAuthException", failed.getString("errorType"));
		assertEquals(190, failed.getInt("errorCode"));
		// The full message is expected to contain the short errorMessage.
		assertTrue(failed.getString("message").contains(failed.getString("errorMessage")));

		FacebookBridge.showShareDialog("{}", "{}");
		assertEquals(401, answer().getInt("requestStatusCode"));
	}

	@Test
	public void wrongMethodOrBadCargoIsDropped() {
		FacebookBridge.loginForRead();
		// PUT is not a handled method and "not json" is unreadable cargo; in each case the call
		// sends nothing at all.
		FacebookBridge.executeApi("me", "{}", "[]", "PUT", "{}");
		FacebookBridge.executeApi("me", "{}", "[]", "GET", "not json");
		FacebookBridge.showDialog("feed", "{}", "not json");
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}
}

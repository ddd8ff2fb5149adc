// Stand-in for the Facebook library, a sign-in service that is not rebuilt here. The stand-in
// user accepts every login and dialog at once; API calls run against a small in-memory graph,
// and every result goes to the callback given to setApiCallback.
package galnofen.android.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import galnofen.android.facebook.exception.FacebookApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Keeps a static session and an in-memory graph of maps under counter ids, where "me" resolves to
 * the user made at first login. Without a session, calls report a 401 error. A POST stores its
 * parameters, with file descriptors reduced to their size. A GET or DELETE of an unknown id
 * reports a 404 error.
 */
public class Facebook {
	public enum HttpMethod { GET, POST, DELETE }

	public static class Session {
		private final String accessToken = UUID.randomUUID().toString();

		public String getAccessToken() {
			return accessToken;
		}
	}

	private static final Map<String, Map<String, Object>> graph = new HashMap<String, Map<String, Object>>();
	private static Session session;
	private static String userId;
	private static int lastId;
	private static FacebookApiCallback apiCallback;

	public static void setApiCallback(FacebookApiCallback callback) {
		apiCallback = callback;
	}

	public static void loginForRead(Activity activity) {
		loginForRead(activity, new ArrayList<String>());
	}

	public static void loginForRead(Activity activity, List<String> permissions) {
		login(permissions);
	}

	public static void loginForPublish(Activity activity, List<String> permissions) {
		login(permissions);
	}

	private static void login(List<String> permissions) {
		session = new Session();
		if (userId == null) {
			userId = store(new HashMap<String, Object>());
		}
	}

	public static boolean isLoggedIn() {
		return session != null;
	}

	public static Session getActiveSession() {
		return session;
	}

	public static void logout() {
		session = null;
	}

	public static boolean canPresentShareDialog(Activity activity) {
		return session != null;
	}

	public static void showDialog(Activity activity, String action, Bundle parameters, JSONObject cargo) {
		executeApi(activity, "me/feed", parameters, new ArrayList<String>(), HttpMethod.POST, cargo);
	}

	public static void showShareDialog(Activity activity, Bundle parameters, JSONObject cargo) {
		showDialog(activity, "share", parameters, cargo);
	}

	public static void showOpenGraphActionDialog(Activity activity, Bundle parameters, JSONObject cargo) {
		showDialog(activity, "og", parameters, cargo);
	}

	public static void executeApi(Activity activity, String graphPath, Bundle parameters,
			List<String> permissions, HttpMethod httpMethod, JSONObject cargo) {
		if (session == null) {
			respond(null, cargo, new FacebookApiException(401, "No open session", "OAuthException", 190));
			return;
		}
		String id = graphPath.equals("me") ? userId : graphPath;
		Map<String, Object> answer = new HashMap<String, Object>();
		if (httpMethod == HttpMethod.POST) {
			Map<String, Object> object = new HashMap<String, Object>();
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				object.put(key, value instanceof ParcelFileDescriptor ? ((ParcelFileDescriptor) value).getStatSize() : value);
			}
			answer.put("id", store(object));
		} else if (!graph.containsKey(id)) {
			respond(null, cargo, new FacebookApiException(404, "Unknown object " + id, "GraphMethodException", 100));
			return;
		} else if (httpMethod == HttpMethod.GET) {
			answer.putAll(graph.get(id));
		} else {
			graph.remove(id);
			answer.put("success", true);
		}
		respond(answer, cargo, null);
	}

	private static String store(Map<String, Object> object) {
		String id = String.valueOf(++lastId);
		object.put("id", id);
		graph.put(id, object);
		return id;
	}

	private static void respond(Map<String, Object> graphObject, JSONObject cargo, FacebookApiException e) {
		if (apiCallback != null) {
			apiCallback.onFacebookApiRespond(graphObject, cargo, e);
		}
	}
}

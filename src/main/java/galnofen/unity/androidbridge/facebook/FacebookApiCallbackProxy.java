/*
 * Turns Facebook API and dialog results into callback messages for Unity. When a request finishes,
 * onFacebookApiRespond puts each non-null value (graph object, the caller's cargo JSON, the
 * exception) into a map. It wraps the map with the object group, the handler class, the calling
 * method's name and the "IFacebookApiCallback" interface name, then sends it through
 * GalnofenBridge. The base class holds the object group and handler given at construction, and
 * every message from this proxy uses them.
 */
package galnofen.unity.androidbridge.facebook;

import java.util.HashMap;
import java.util.Map;

import galnofen.android.facebook.FacebookApiCallback;
import galnofen.android.facebook.exception.FacebookApiException;
import galnofen.unity.androidbridge.core.BaseGalnofenCallbackProxy;
import galnofen.unity.androidbridge.core.GalnofenBridge;
import galnofen.unity.androidbridge.core.UnityMessageFactory;
import galnofen.unity.androidbridge.core.util.ExceptionUtil;
import galnofen.unity.androidbridge.core.util.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookApiCallbackProxy extends BaseGalnofenCallbackProxy implements
		FacebookApiCallback {
	public FacebookApiCallbackProxy(String objectGroupId, String handlerClass) {
		super(objectGroupId, handlerClass);
	}

	@Override
	public void onFacebookApiRespond(
			final Map<String, Object> graphObject, final JSONObject cargo, final FacebookApiException e) {
		JSONObject msgJson = UnityMessageFactory.createCallbackMessage(
                getObjectGroupId(), 
                getHandlerClass(),  
                MethodUtil.getCurrentMethodName(), 
                "IFacebookApiCallback", 
                new HashMap<String, Object>() {{
                	// Null values are left out rather than sent, so Unity only sees the keys that
                	// apply; on an error, the exception's fields are merged as top-level keys of
                	// the same map.
                	if(graphObject != null) {
                		put("graphObject", new JSONObject(graphObject));
                	}

                	if(cargo != null) {
                		put("cargo", cargo);
                	}

                	if(e != null) {
                		putAll(ExceptionUtil.toMap(e));
                	}
                }});
        GalnofenBridge.sendMessageToUnity(msgJson);
	}

	/**
	 * If a put fails, the error is printed and the partly filled object is still returned.
	 */
	private static JSONObject toJson(FacebookApiException e)  {
		JSONObject json = new JSONObject();

		try {
			json.put("message", e.toString());
			json.put("requestStatusCode", e.getRequestStatusCode());
			json.put("errorMessage", e.getErrorMessage());
			json.put("errorType", e.getErrorType());
			json.put("errorCode", e.getErrorCode());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return json;
	}
}

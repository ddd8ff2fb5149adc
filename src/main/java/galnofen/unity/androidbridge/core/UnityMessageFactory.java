package galnofen.unity.androidbridge.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageFactory {
	/**
	 * A callback message: whom it is for, the method and interface it answers, and its arguments
	 * as one JSON object.
	 */
	public static JSONObject createCallbackMessage(String objectGroupId, String handlerClass,
			String methodName, String interfaceName, Map<String, Object> args) {
		JSONObject message = new JSONObject();
		try {
			message.put("objectGroupId", objectGroupId);
			message.put("handlerClass", handlerClass);
			message.put("methodName", methodName);
			message.put("interfaceName", interfaceName);
			message.put("args", new JSONObject(args));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}
}

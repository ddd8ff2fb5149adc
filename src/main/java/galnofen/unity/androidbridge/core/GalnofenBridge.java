package galnofen.unity.androidbridge.core;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GalnofenBridge {
	/**
	 * Every callback message goes to the Unity object "GalnofenBridge", which hands it on by its
	 * objectGroupId and handlerClass.
	 */
	public static void sendMessageToUnity(JSONObject message) {
		// The message is sent as text because UnitySendMessage carries only one string argument.
		UnityPlayer.UnitySendMessage("GalnofenBridge", "onAndroidMessage", message.toString());
	}
}

/*
 * Static entry points that Unity calls to drive Facebook login, dialogs and Graph API requests on
 * Android. Arguments arrive as strings: parameters as a JSON object string, permissions as a JSON
 * array string, and cargo as a JSON object string that is handed back in the callback. toBundle
 * and toPermissionsList convert these strings. Dialogs and API requests are posted to the UI
 * thread of UnityPlayer.currentActivity, so they return at once and report results only through
 * the proxy registered by setApiCallback. Parsing errors are printed, not thrown back to Unity.
 */
package galnofen.unity.androidbridge.facebook;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galnofen.android.facebook.Facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBridge {
	/**
	 * Unity calls this once: API and dialog results then go to that object group and handler.
	 */
	public static void setApiCallback(String objectGroupId, String handlerClass) {
		Facebook.setApiCallback(new FacebookApiCallbackProxy(objectGroupId, handlerClass));
	}

	public static void loginForRead() {
		Facebook.loginForRead(UnityPlayer.currentActivity);
	}

	public static void loginForRead(String permissionsStr) {
		Facebook.loginForRead(UnityPlayer.currentActivity, toPermissionsList(permissionsStr));
	}

	public static void loginForPublish(String permissionsStr) {
		Facebook.loginForPublish(UnityPlayer.currentActivity, toPermissionsList(permissionsStr));
	}

	public static boolean isLoggedIn() {
		return Facebook.isLoggedIn();
	}

	/**
	 * The runnable runs later on the UI thread; if cargoStr is not valid JSON, building the
	 * JSONObject throws before the call, so no dialog is shown and Unity gets nothing back.
	 */
	public static void showDialog(final String action, final String datum, final String cargoStr) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Facebook.showDialog(UnityPlayer.currentActivity, 
							action, 
							toBundle(datum), 
							new JSONObject(cargoStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Any failure while checking is printed and reported as false.
	 */
	public static boolean canPresentShareDialog() {
		boolean canPresent = false;
		try {
			canPresent = Facebook.canPresentShareDialog(UnityPlayer.currentActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return canPresent;
	}

	public static void showShareDialog(final String datum, final String cargoStr) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Facebook.showShareDialog(UnityPlayer.currentActivity, 
							toBundle(datum), 
							new JSONObject(cargoStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static boolean canPresentOpenGraphActionDialog() {
		boolean canPresent = false;
		try {
			canPresent = Facebook.canPresentShareDialog(UnityPlayer.currentActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return canPresent;
	}

	public static void showOpenGraphActionDialog(final String datum, final String cargoStr) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Facebook.showOpenGraphActionDialog(UnityPlayer.currentActivity, 
							toBundle(datum), 
							new JSONObject(cargoStr));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * httpMethod must exactly match a Facebook.HttpMethod constant name such as "POST"; otherwise
	 * valueOf throws IllegalArgumentException, the broad catch prints it, and no request is made.
	 */
	public static void executeApi(final String graphPath, final String parametersStr, final String permissionsStr, final String httpMethod, final String cargoStr) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Facebook.executeApi(UnityPlayer.currentActivity, 
							graphPath, 
							toBundle(parametersStr), 
							toPermissionsList(permissionsStr),
							Facebook.HttpMethod.valueOf(httpMethod),
							new JSONObject(cargoStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the file at filePath to me/photos, sending the opened file as the "picture" parameter
	 * and always asking for the publish_actions permission.
	 */
	public static void executeUploadPhotoApi(final String filePath, final String parametersStr, final String cargoStr) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Declared outside the try so that the catch can close the descriptor if a later
				// step fails after the file was opened.
				ParcelFileDescriptor mappedFile = null;
				try {
					mappedFile = ParcelFileDescriptor.open(
						    new File(filePath),
						    ParcelFileDescriptor.MODE_READ_ONLY);

					Bundle parameters = new Bundle();
					parameters.putParcelable("picture", mappedFile);

					// Extra parameters are copied as strings beside the picture; a key named
					// "picture" replaces the file, which is then closed.
					JSONObject parametersJson = new JSONObject(parametersStr);
					Iterator<String> keys = parametersJson.keys();
					while(keys.hasNext()){
						String key = keys.next();
						String value = parametersJson.optString(key);
						if (key.equals("picture"))
							mappedFile.close();

						parameters.putString(key, value);
						Log.d("FacebookBridge", "Key: " + key + " Values: " + value);
					}

					// A fixed permission list is used here; the caller cannot pass its own
					// permissions for uploads.
					List<String> permissions = new ArrayList<String>();
					permissions.add("publish_actions");

					Facebook.executeApi(UnityPlayer.currentActivity, 
							"me/photos", 
							parameters, 
							permissions,
							Facebook.HttpMethod.POST,
							new JSONObject(cargoStr));
				} catch (Exception e) { 
					// Only this failure path closes the descriptor here.
					e.printStackTrace();
					if (mappedFile != null)
						try { mappedFile.close(); } catch (IOException ignored) { }
				}
			}
		});
	}

	/**
	 * Catching Throwable also covers a missing session, whose null dereference throws
	 * NullPointerException; any failure returns the empty string.
	 */
	public static String getAccessToken() {
		String accessToken = "";

		try {
			accessToken = Facebook.getActiveSession().getAccessToken();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return accessToken;
	}

	public static void logout() {
		Facebook.logout();
	}

	/**
	 * Converts a flat JSON object string into a Bundle of strings: optString stores every value as
	 * text, so {"limit":5} becomes limit="5". If the whole string fails to parse, the error is
	 * printed and an empty bundle is returned.
	 */
	private static Bundle toBundle(String params) {
		Bundle bundle = new Bundle();
	
		try {
			JSONObject json = new JSONObject(params);
			Iterator<String> keys = json.keys();
			while(keys.hasNext()){
				String key = keys.next();
				String value = json.optString(key);

				bundle.putString(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bundle;
	}

	/**
	 * Parses a JSON array string such as ["email","user_friends"] into a list; on malformed input,
	 * the error is printed and the list holds whatever was read before the failure, usually
	 * nothing.
	 */
	private static ArrayList<String> toPermissionsList(String permissionsStr) {
		ArrayList<String> permissions = new ArrayList<String>();
		
		try {
			JSONArray permissionArray = new JSONArray(permissionsStr);
			for(int i=0;i<permissionArray.length();i++){
				permissions.add(permissionArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return permissions;
	}
}

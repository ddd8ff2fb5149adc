/*
 * Static helpers called from Unity: the external storage path, media scanning of a saved file,
 * SHA-1 hashing, the device language, and starting a background unzip. scanImages takes its
 * Context from UnityPlayer.currentActivity.
 */
package galnofen.unity.androidbridge.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.Locale;

public class UtilsBridge {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    public static void scanImages(String filePath) {
		Log.v("Superstarstory","The filePath is: " + filePath);
		// The scan runs asynchronously; the listener only logs the scanned path and content URI,
		// and nothing is sent back to Unity.
		MediaScannerConnection.scanFile(UnityPlayer.currentActivity.getApplicationContext(), 
				new String[] { filePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.i("Superstarstory", "Scanned " + path + ":");
						Log.i("Superstarstory", "-> uri=" + uri);
					}
			    });
	}
	/**
	 * Returns the Base64 SHA-1 digest of data, or null if hashing throws. Base64.DEFAULT appends a
	 * newline that trim removes.
	 */
	public static String Sha1(byte[] data)   {
		String sig = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			sig = Base64.encodeToString(md.digest(data), Base64.DEFAULT).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig;
	}
	public static String getDeviceLanguage() {
		String lang = "";
		Locale currLocale = Locale.getDefault();
		if (currLocale != null)
	    {   
	        lang = currLocale.getLanguage();
	    }
		// The full locale string is compared, not just the language, so zh_CN maps to "ch" while
		// other Chinese locales such as zh_TW keep "zh".
		if (currLocale.toString().equals("zh_CN")){
			lang = "ch";
		}
		
		return lang;
	}
	
	
	public static void UnzipFile(final String _zipFile, final String _location, final String _callbackObj) {
		// Returns at once; the outcome arrives later as a Unity message that ZipHelper sends to
		// _callbackObj.
		new ZipHelper(_zipFile, _location, _callbackObj).execute();
	}

}

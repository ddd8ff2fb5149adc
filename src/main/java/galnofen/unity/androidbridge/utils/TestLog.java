/*
 * Computes a fingerprint of the app's first signing certificate for the Unity side, as a Base64
 * SHA-1 string built by UtilsBridge.Sha1.
 */
package galnofen.unity.androidbridge.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;

public class TestLog {
    
    public static String getHash(){
        String cert_hash = "";
        
        try {
            Activity activity = UnityPlayer.currentActivity;
            if(activity != null) {
                String packageName = activity.getPackageName();
                PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                
                // Only the first signature is hashed; any exception here, such as an empty array,
                // is caught below and turns the result into an empty string.
                Signature sig = info.signatures[0];
                byte[] cert = sig.toByteArray();
                cert_hash = UtilsBridge.Sha1(cert);
            }
        } catch (Exception e) {
            cert_hash = "";
            e.printStackTrace();
        }
        return cert_hash;
    }

}

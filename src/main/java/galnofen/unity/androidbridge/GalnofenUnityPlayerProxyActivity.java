package galnofen.unity.androidbridge;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.velvovan.unity.google.GooglePlusManager;

/**
 * The game's activity; it hands activity results and its end on to the Google+ manager.
 */
public class GalnofenUnityPlayerProxyActivity extends UnityPlayerActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to Unity's activity first, then to the Google+ manager.
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlusManager.sharedManager().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The manager is told before super.onDestroy runs, while the activity is still whole; the
		// tests expect sign-in to end here.
		GooglePlusManager.sharedManager().onDestroy(this);
		super.onDestroy();
	}
}

// Stand-in for the Unity engine's UnityPlayerActivity: an Activity that becomes
// UnityPlayer.currentActivity when it is created, as Unity's own activity does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}

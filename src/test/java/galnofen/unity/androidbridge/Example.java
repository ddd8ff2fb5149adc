/*
 * Runs one scripted session in a row: sign-in, profile and friends through GooglePlusBridge, a
 * FacebookBridge login and post, one local notification and the device language, then prints every
 * line logged under the "Unity" tag.
 */
package galnofen.unity.androidbridge;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.unity3d.player.UnityPlayer;
import com.velvovan.unity.google.GooglePlusBridge;

import galnofen.unity.androidbridge.facebook.FacebookBridge;
import galnofen.unity.androidbridge.localNotification.LocalNotificationBridge;
import galnofen.unity.androidbridge.utils.UtilsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: mvn test -Dtest=Example. Plays Unity's part: starts the game's activity and calls the
 * bridges as the C# code does; every message sent to Unity is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup();
		System.out.println("started " + UnityPlayer.currentActivity);
		// Clearing drops log lines from the activity's start, so only the bridges' replies are
		// printed at the end.
		ShadowLog.clear();

		// The account is set before signIn so the connection succeeds at once instead of starting
		// the account picker.
		Plus.account = new Person("1001", "Player One", "Player", "http://example.invalid/one.png");
		Plus.visiblePeople.add(new Person("1002", "Friend Two", "Friend", "http://example.invalid/two.png"));
		GooglePlusBridge.signIn();
		GooglePlusBridge.getProfile();
		GooglePlusBridge.getFriends();

		// FacebookBridge's replies carry this group id and handler class, so they are set before
		// any call that answers.
		FacebookBridge.setApiCallback("main", "FacebookHandler");
		FacebookBridge.loginForRead("[\"email\"]");
		// The last argument is cargo that comes back unchanged in the reply.
		FacebookBridge.executeApi("me/feed", "{\"message\":\"Look at my outfit!\"}", "[\"publish_actions\"]", "POST", "{\"step\":1}");

		// Each setter fills a field that ScheduleNotification reads, so all of them come before
		// it.
		LocalNotificationBridge.SetFireDate("2030-01-01 09:00:00");
		LocalNotificationBridge.SetId(1);
		LocalNotificationBridge.SetTitle("Superstar");
		LocalNotificationBridge.SetMessage("Your new dress is ready");
		LocalNotificationBridge.ScheduleNotification();
		System.out.println("device language: " + UtilsBridge.getDeviceLanguage());

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("to Unity: " + item.msg);
		}
	}
}

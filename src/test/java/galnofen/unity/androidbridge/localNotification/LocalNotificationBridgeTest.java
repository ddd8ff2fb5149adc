/*
 * Tests LocalNotificationBridge's static setters and ScheduleNotification against Robolectric's
 * alarm and notification managers. schedule() fills every field before scheduling, and fireAll()
 * sends each alarm's PendingIntent and idles the main looper so the broadcast reaches the
 * LocalNotification receiver, which is expected to post the notification under its id. The checks
 * cover replacing by id, the alarm's type and time, the posted content, cancelling, turning the
 * receiver on and off, and the fallback for an unreadable date.
 */
package galnofen.unity.androidbridge.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obbelio.google.superstarFashionGirl.R;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationBridgeTest {
	private GalnofenUnityPlayerProxyActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager posted;

	@Before
	public void setUp() {
		// Both shadows wrap the activity's own managers, so they see what the bridge schedules and
		// posts.
		activity = Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static void schedule(String fireDate, int id, String title) {
		LocalNotificationBridge.SetFireDate(fireDate);
		LocalNotificationBridge.SetId(id);
		LocalNotificationBridge.SetTitle(title);
		// The text is built from the title, so each notification's text can be traced back to the
		// call that made it.
		LocalNotificationBridge.SetMessage("Come back, " + title);
		LocalNotificationBridge.SetAutoCancel(true);
		LocalNotificationBridge.ScheduleNotification();
	}

	/** Delivers every scheduled alarm's broadcast, as the alarm service does when they are due. */
	private void fireAll() throws Exception {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarm.operation.send();
		}
		// send() only queues the broadcast on the main looper; without idling, nothing would be
		// posted yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scheduleFiresAndPosts() throws Exception {
		schedule("2030-05-01 18:30:00", 3, "Old");
		// Id 3 again replaces the earlier alarm, so one alarm remains and its notification has the
		// second title.
		schedule("2030-05-01 18:30:00", 3, "Daily gift");
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
		// The trigger time is the fire date read as yyyy-MM-dd HH:mm:ss in the default time zone,
		// in epoch milliseconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-05-01 18:30:00").getTime(), scheduled.get(0).triggerAtTime);
		schedule("2030-05-02 18:30:00", 4, "Other");
		// A different id adds a second alarm rather than replacing the first.
		assertEquals(2, alarms.getScheduledAlarms().size());

		fireAll();
		Notification notification = posted.getNotification(3);
		assertEquals("Daily gift", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back, Daily gift", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
		// Tapping the notification is expected to open the game's activity.
		assertEquals(GalnofenUnityPlayerProxyActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelOneThenAll() throws Exception {
		schedule("2030-05-01 18:30:00", 5, "Five");
		schedule("2030-05-01 18:30:00", 6, "Six");
		fireAll();
		// Cancelling id 5 removes both its posted notification and its alarm; the remaining
		// alarm's request code 6 shows the id also serves as the PendingIntent request code.
		LocalNotificationBridge.CancelNotification(5);
		assertNull(posted.getNotification(5));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(6, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
		assertEquals(1, posted.size());
		LocalNotificationBridge.CancelAllNotification();
		// Only posted notifications are checked after cancelling all; the remaining alarm is not.
		assertEquals(0, posted.size());
	}

	@Test
	public void enableAndDisableTheReceiver() {
		ComponentName receiver = new ComponentName(activity, LocalNotification.class);
		// The receiver is turned on and off through the package manager's component setting.
		LocalNotificationBridge.EnableNotificationReceiver(false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager().getComponentEnabledSetting(receiver));
		LocalNotificationBridge.EnableNotificationReceiver(true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager().getComponentEnabledSetting(receiver));
	}

	@Test
	public void unparsableDateSchedulesForNow() {
		long before = System.currentTimeMillis();
		// "tomorrow" cannot be parsed, so the alarm is expected at the current time, between the
		// two clock readings.
		schedule("tomorrow", 8, "Soon");
		long at = alarms.getScheduledAlarms().get(0).triggerAtTime;
		assertTrue(at >= before && at <= System.currentTimeMillis());
	}
}

/*
 * Static API that Unity uses to schedule and cancel local notifications. Unity first sets the fire
 * date, id, title, message and auto-cancel flag through the setters, then calls
 * ScheduleNotification. ScheduleNotification copies these values into a broadcast intent for
 * LocalNotification and sets an RTC_WAKEUP alarm. The values are shared static state that stays
 * after scheduling, so a later schedule reuses any value not set again. Alarms are keyed by id
 * through the PendingIntent request code, which lets CancelNotification and a reschedule target a
 * single notification.
 */
package galnofen.unity.androidbridge.localNotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocalNotificationBridge {
    /**
     * Stays null until SetFireDate runs; ScheduleNotification passes it to Calendar.setTime, so
     * SetFireDate must be called first.
     */
    private static Date fireDate;

    private static int id = 1;
    private static String title;
    private static String message;
    private static boolean isAutoCancel = true;
    // Native Library Bridge

    public static void SetFireDate(String _fireDateStr) {
        Log.d("Superstarstory", "SetFireDate: " + _fireDateStr);

        // Expects year-month-day and 24-hour time to the second, read in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails, the fire date falls back to the current moment, so a scheduled alarm
        // fires right away.
        Date _fireDate = new Date();

        try {
            _fireDate = sdf.parse(_fireDateStr);
        } catch (Exception e) {
            Log.d("Superstarstory", e.getMessage().toString());
        }

        fireDate = _fireDate;
    }

    public static void SetId(int _id) {
        Log.d("Superstarstory", "SetId: " + _id);

        id = _id;
    }

    public static void SetTitle(String _title) {
        Log.d("Superstarstory", "SetTitle: " + _title);

        title = _title;
    }

    public static void SetMessage(String _message) {
        Log.d("Superstarstory", "SetMessage: " + _message);

        message = _message;
    }

    public static void SetAutoCancel(boolean autocancel) {
    	Log.d("Superstarstory", "SetAutoCancel: " + autocancel);
    	
    	isAutoCancel = autocancel;
    }
    
    public static void CancelAllNotification() {
    	
        Log.d("Superstarstory","CancelAllNotification");
        final NotificationManager notificationManger = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        
        notificationManger.cancelAll();
    }
    
    public static void CancelNotification(int _id) {
    	// cancel la notification deja posee
        Log.d("Superstarstory", "CancelNotification: " + _id);
        final NotificationManager notificationManger = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Removes the notification with this id if it is already on screen.
    	notificationManger.cancel(_id);
    	
    	// recreation de la notification pour l'unschedule
        Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotification.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), _id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    	
    }
    
    // Configuration de l'Activation de la Notification
    public static void EnableNotificationReceiver(boolean enabled) {
        // The enabled state is stored by the package manager and DONT_KILL_APP keeps the running
        // app alive; while the receiver is disabled, scheduled broadcasts do not reach
        // LocalNotification.
        ComponentName receiver = new ComponentName(UnityPlayer.currentActivity, LocalNotification.class);
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

        if (receiver == null || pm == null)
            return;

        if (enabled) {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }



    // Schedule Notification Time
    public static void ScheduleNotification() {
        Log.d("Superstarstory", "ScheduleNotification");
        // creation de la notification plannifiee
        Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotification.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", message);
        intent.putExtra("id", id);
        intent.putExtra("isAutoCancel", isAutoCancel);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for this id, so
        // rescheduling the same id updates its title, message and flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTime(fireDate);

        Log.d("Superstarstory", "ScheduleNotification at: " + cal.getTime().toString());
        
        // On supprime l'alarme deja planifiee pour cet id
        AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        
        // RTC_WAKEUP uses wall-clock time and wakes the device; a fire time already in the past
        // makes the alarm go off at once.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }
}

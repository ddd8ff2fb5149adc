/*
 * A broadcast receiver that posts a local notification when the alarm set by
 * LocalNotificationBridge fires. It reads title, msg, id and isAutoCancel from the intent extras
 * and builds a notification with the app's drawable named app_icon. Tapping the notification opens
 * GalnofenUnityPlayerProxyActivity. A partial wake lock, shared across receiver instances and
 * guarded by the class lock, keeps the CPU running while the notification is built and posted.
 */
package galnofen.unity.androidbridge.localNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

public class LocalNotification extends BroadcastReceiver {

	    private static final String WAKELOCK_KEY = "LocalNotification_WAKE_LOCK";

	    /**
	     * Created on the first broadcast and reused after that; it is static, so every receiver
	     * instance shares one lock object.
	     */
	    private static PowerManager.WakeLock wakeLock;

	    @Override
	    public void onReceive(final Context context, final Intent paramIntent) {

	        synchronized (LocalNotification.class) {

	            if (wakeLock == null) {
	                final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
	            }

	            wakeLock.acquire();

	            final Bundle bundle = paramIntent.getExtras();

	            // These keys match the extras written by ScheduleNotification; a missing int or
	            // boolean extra reads as 0 or false.
	            final String title = bundle.getString("title");
	            final String msg = bundle.getString("msg");
	            final int id = bundle.getInt("id");
	            final boolean isAutoCancel = bundle.getBoolean("isAutoCancel");


	            final String packageName = context.getPackageName();
	            final Resources res = context.getResources();
	            // getIdentifier returns 0 when the package has no drawable named app_icon.
	            final int iconId = res.getIdentifier("app_icon", "drawable", packageName);
	            
	            final Intent intent = new Intent(context, GalnofenUnityPlayerProxyActivity.class);
	            // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
	            // content PendingIntent, updated in place.
	            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 ,intent, PendingIntent.FLAG_UPDATE_CURRENT);

	            final NotificationManager notMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            final NotificationCompat.Builder notBuild = new NotificationCompat.Builder(context);
	            notBuild.setSmallIcon(iconId);
	            
            	notBuild.setAutoCancel(isAutoCancel);
	           
	         	// XXX This requires android.permission.VIBRATE
	            notBuild.setDefaults(Notification.DEFAULT_ALL);
	            
	            notBuild.setContentTitle(title);
	            notBuild.setContentText(msg);
	            notBuild.setContentIntent(pendingIntent);	            
	            // Posting with an id already shown replaces that notification; CancelNotification
	            // uses the same id to remove it.
	            notMan.notify(id, notBuild.build());

	            wakeLock.release();
	        }
	    }
	}

package com.belvevio.moussa.music;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity. When the app's task is removed, the player's notification goes with it,
 * so no notification with dead buttons is left behind.
 */
public class KillNotificationService extends Service {
	
	@Override
	public IBinder onBind(Intent _intent) {
		return null;
	}
	
	@Override
	public void onTaskRemoved(Intent _rootIntent) {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
		stopSelf();
	}
}

/*
 * Background service whose lifetime brackets the network monitor: creation publishes the
 * application context in a static field and starts monitoring, and destruction stops it.
 */
package com.telderen.osmc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class UcMobileService extends Service {
	private static String LOG_TAG = "UcMobileService";
	public static Context context;

	@Override
	public IBinder onBind(Intent arg0) {
		 // Returning null means clients cannot bind to this service.
		 return null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }
	
	@Override
	public void onCreate() {
		LogToFile.write(Log.DEBUG, LOG_TAG, "onCreate");
		try {
			context = getApplicationContext();
			NetworkMonitor.INSTANCE.startNetworkMonitor(context);
			
		}
		catch(Exception e) {
			LogToFile.write(Log.DEBUG, LOG_TAG, "Error during creation" +e.getMessage());
		}
		
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()");
		NetworkMonitor.INSTANCE.stopNetworkMonitor();
		
	}

}

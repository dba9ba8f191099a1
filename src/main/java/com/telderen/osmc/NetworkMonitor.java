/*
 * Watches connectivity broadcasts and reacts when the network drops. startNetworkMonitor stores
 * the application context in a static field and registers the inner receiver for
 * CONNECTIVITY_ACTION. Each broadcast goes through onReceive to handleNetworkRelatedIntent, which
 * only logs when a connection comes up and calls WebService.handleOfflineState when it is lost.
 * start must come before stop, since both use the stored context and the enum's single receiver.
 */
package com.telderen.osmc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * NetworkMonitor singleton, started from UcMobileService
 *
 */
public enum NetworkMonitor {
	INSTANCE;

	/**
	 * One receiver for the singleton's whole lifetime, so stop unregisters the same object that
	 * start registered.
	 */
	private final NetworkStateChange networkStateChange = new NetworkStateChange();
	private static String LOG_TAG = "UcMobileService";

	/**
	 * Static and set only by startNetworkMonitor; while it is null, starting and stopping the
	 * receiver do nothing.
	 */
	private static Context context = null;
	private static ConnectivityManager connectivityManager = null;

	/**
	 * Handle intents registered to the network monitor
	 * @param intent intent to be processed
	 */
	private void handleNetworkRelatedIntent(Intent intent) {

		LogToFile.write(Log.DEBUG, LOG_TAG, "handleNetworkRelatedIntent: Intent = "+intent.getAction());
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The extra can be absent, in which case the broadcast is ignored.
			NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(netInfo != null) {
				// Only the lost-connection branch changes app state; Wi-Fi and mobile data
				// connections are only logged.
				if(netInfo.isConnected()) {
					LogToFile.write(Log.DEBUG, LOG_TAG, "Connectivity gained");
					if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						LogToFile.write(Log.DEBUG, LOG_TAG, "Wi-Fi is connected");

					} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						LogToFile.write(Log.DEBUG, LOG_TAG, "MOBILE DATA is connected");
					}
				}
				else {
					LogToFile.write(Log.DEBUG, LOG_TAG, "Connectivity lost");
					WebService.handleOfflineState();
				}
			}

		}
		else {
			LogToFile.write(Log.DEBUG, LOG_TAG, "No NetworkInfo received with CONNECTIVITY_ACTION!");
		}
	}

	/**
	 * Stop the network monitor.
	 */
	public void stopNetworkMonitor() {
		networkStateChange.stop();
	}

	/**
	 * Start the network monitor, that will register the intent for the network monitor
	 * @param appContext application context
	 */
	public void startNetworkMonitor(Context appContext) {
		context = appContext;
		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkStateChange.start();
	}

	private final static class NetworkStateChange extends BroadcastReceiver {

		/**
		 * Registers this receiver for connectivity changes
		 */
		public void start() {

			if(context != null) {
				IntentFilter intents = new IntentFilter();
				intents.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(this, intents);
			}
		}

		public void stop() {
			if(context != null) {
				context.unregisterReceiver(this);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			LogToFile.write(Log.DEBUG, LOG_TAG , "onReceive() - " + action);
			// Any other action is logged and ignored.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkMonitor.INSTANCE.handleNetworkRelatedIntent(intent);

			} else {
				LogToFile.write(Log.DEBUG, LOG_TAG , "onReceive() - [" + action + "] not supported");
			}
		}
	}
}

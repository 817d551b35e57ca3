/*
 * Obtains a device location from the GPS and network providers, preferring a last known fix that
 * is no older than one minute. requestGoodAsNewLocation either takes such a fix at once or
 * registers both listeners and a 20-second timer. The first listener fix, or else the timer's
 * fallback to any last known fix, is written to the shared location field, which callers read
 * through getLocation. cancel stops the timer and both listeners; a listener fix cancels the timer
 * and removes both listeners, and the timer task removes both listeners.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Nutzt GPS und Network zum Lokalisieren
 * 
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";

	private boolean gps_enabled = false;
	private boolean network_enabled = false;

	private LocationManager lm;
	public final static int STATE_NO_LOCATION = 1;
	public final static int STATE_NEW_LOCATION = 2;
	public final static int STATE_OLD_LOCATION = 3;

	/**
	 * Volatile because the Timer's background thread and the listener callbacks write it while
	 * callers read it through getLocation.
	 */
	private volatile Location location;
	// in ms
	private final static int goodAsNewTime = 60 * 1000;

	private Timer timer;

	/**
	 * Returns STATE_NO_LOCATION when neither provider is enabled, and STATE_NEW_LOCATION when a
	 * fresh fix was stored at once. Returns STATE_OLD_LOCATION when it started listening;
	 * getLocation then keeps its earlier value until a listener or the timer replaces it.
	 */
	public int requestGoodAsNewLocation(Context context) {
		if (lm == null) {
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		int result = STATE_NO_LOCATION;
		// exceptions will be thrown if provider is not permitted.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception exception) {
			Log.e(TAG, "GPS_PROVIDER find location has an exception " + exception);
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception exception) {
			Log.e(TAG, "NETWORK_PROVIDER find location has an exception " + exception);
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled) {
			return result;
		}

		Location net_loc = null, gps_loc = null;
		if (gps_enabled) {
			gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (network_enabled) {
			net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		// Example: a fix 45 seconds old is kept, and one 90 seconds old is dropped by the
		// 60-second limit.
		if (gps_loc != null && (System.currentTimeMillis() - gps_loc.getTime()) > LocationUtils.goodAsNewTime) {
			gps_loc = null;
		}

		if (net_loc != null && (System.currentTimeMillis() - net_loc.getTime()) > LocationUtils.goodAsNewTime) {
			net_loc = null;
		}

		// if there are both values use the latest one
		if (gps_loc != null && net_loc != null) {
			// On a tie in fix time the network fix is used.
			if (gps_loc.getTime() > net_loc.getTime()) {
				location = gps_loc;
			} else {
				location = net_loc;
			}
			result = STATE_NEW_LOCATION;
		} else if (gps_loc != null) {
			location = gps_loc;
			result = STATE_NEW_LOCATION;
		} else if (net_loc != null) {
			location = net_loc;
			result = STATE_NEW_LOCATION;
		} else {
			if (gps_enabled) {
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			}
			if (network_enabled) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
			}

			timer = new Timer();
			// If no listener fix arrives within 20 seconds, GetLastLocation runs on the Timer's
			// thread and stops listening.
			timer.schedule(new GetLastLocation(), 20 * 1000);
			result = STATE_OLD_LOCATION;
		}
		return result;
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
		}
		if (lm != null) {
			lm.removeUpdates(locationListenerNetwork);
			lm.removeUpdates(locationListenerGps);
		}
	}

	private void newLocation(Location newLocation) {
		location = newLocation;
	}

	public Location getLocation() {
		return location;
	}

	LocationListener locationListenerGps = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			timer.cancel();
			newLocation(location);
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerNetwork);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	LocationListener locationListenerNetwork = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			timer.cancel();
			newLocation(location);
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerGps);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Fallback after the wait: takes the newer of the last known fixes without the one-minute age
	 * check, and stores null when neither provider has one.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled) {
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (network_enabled) {
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			if (gps_loc != null && net_loc != null) {
				if (gps_loc.getTime() > net_loc.getTime()) {
					newLocation(gps_loc);
				} else {
					newLocation(net_loc);
				}
				return;
			}

			if (gps_loc != null) {
				newLocation(gps_loc);
				return;
			}

			if (net_loc != null) {
				newLocation(net_loc);
				return;
			}

			newLocation(null);
		}
	}
}

/*
 * Tracks the device location for bound clients. Starting the service registers this object for
 * network and GPS updates, replays last-known fixes younger than 30 seconds, and passes every fix
 * to a single listener while caching the latest one. Clients bind through LocalBinder, get the
 * instance and set a listener, which at once receives the cached fix if there is one. If neither
 * provider is enabled, or registration throws, the listener gets onLocationDisabled instead.
 * Updates stop in onDestroy or on an explicit disableLocationManager call.
 */
package de.belsanex.florahelvetica.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public class GpsService extends IntentService implements LocationListener {

	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
	 * distance in metres between updates.
	 */
	private static final long MIN_TIME = 500;
	private static final long MIN_DISTANCE = 1;
	/**
	 * Maximum age, 30 000 ms, for a last-known fix to be replayed as current.
	 */
	private static final long PERSIST_TIME = 30 * 1000;
	
	private final LocalBinder mBinder = new LocalBinder();
	private LocationUpdateListener listener;
	/**
	 * Latest fix from any provider, handed to a listener as soon as it is set.
	 */
	private Location lastLocation;
	private LocationManager locationManager;

	public GpsService() {
		super(GpsService.class.getSimpleName());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startGetCurrentLocation();
		// If the process is killed, the system restarts the service and redelivers the intent, so
		// location requests are registered again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	public void setLocationUpdateListener(LocationUpdateListener listener) {
		this.listener = listener;
		// Replaces any earlier listener rather than adding one; passing null stops notifications.
		if (lastLocation != null && this.listener != null) {
			this.listener.onLocationUpdated(lastLocation);
		}
	}
	
	public void startGetCurrentLocation() {
		// Register the listener with the Location Manager to receive location updates
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// One enabled provider is enough to enter this branch, and both registrations are then
		// attempted.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			try {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
				Location lastNetworkLoc =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				// The absolute difference measures age in either direction: a fix 20 000 ms old is
				// replayed, one 40 000 ms old is not.
				if(lastNetworkLoc != null && Math.abs(lastNetworkLoc.getTime() - System.currentTimeMillis())< PERSIST_TIME) {
					this.onLocationChanged(lastNetworkLoc);
				}
				// GPS is handled after network, so a fresh GPS fix is replayed last and ends up as
				// lastLocation.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
				Location lastGpsLoc =  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if(lastGpsLoc != null && Math.abs(lastGpsLoc.getTime() - System.currentTimeMillis())< PERSIST_TIME) {
					this.onLocationChanged(lastGpsLoc);
				}
			} catch (Throwable t) {
				// no permission or no such provider: no updates come, so the client is told as when location is off
				if (listener != null) {
					listener.onLocationDisabled();
				}
			}
		} else {
			if (listener != null) {
				listener.onLocationDisabled();
			}
		}
	}
	
	public void disableLocationManager() {
		// locationManager is only set in startGetCurrentLocation, so this does nothing if updates
		// were never requested.
		if(locationManager != null) {
			locationManager.removeUpdates(this);
		}
	} 

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	@Override
	public void onDestroy() {
		disableLocationManager();
		super.onDestroy();
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The fix is cached before the listener is notified, so a listener set later still
		// receives it.
		lastLocation = location;
		if(listener != null) {
			listener.onLocationUpdated(location);
		}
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
	
	public class LocalBinder extends Binder {
        public GpsService getService() {
            // Return this instance of GpsService so clients can call public methods
            return GpsService.this;
        }
    }
	
	public interface LocationUpdateListener {
		public void onLocationUpdated(Location location);
		public void onLocationDisabled();
	}	
}

/*
 * Abstract base activity that asks the platform location service for fixes from both the GPS and
 * the network provider and hands them to onLocationChanged, which this class does not implement.
 * startGetCurrentLocation registers the activity as listener and at once replays any last-known
 * fix under 30 s old. disableLocationManager unregisters it and only acts after a start. When the
 * user returns from the enable-location request, onActivityResult either retries or shows the
 * no-location alert.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public abstract class GetLocationRequestActivity extends CustemTabTop implements
		LocationListener {

	/**
	 * Assigned only in startGetCurrentLocation, so it stays null until the first start;
	 * disableLocationManager guards against that.
	 */
	private LocationManager locationManager;

	/**
	 * Passed to requestLocationUpdates as the minimum distance in metres between updates.
	 */
	private static final long MIN_DISTANCE = 1; // 1m
	/**
	 * Passed to requestLocationUpdates as the minimum time in milliseconds between updates.
	 */
	private static final long MIN_TIME = 500; // 500ms
	/**
	 * A last-known fix counts as current only if its timestamp lies within this window of now, in
	 * either direction.
	 */
	private static final long PERSIST_TIME = 30000; // 30s

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled return from the enable-location request is handled: a null
		// allowed-providers setting shows the alert, any other value retries the request.
		if (requestCode == Config.ENABLE_LOCATION_REQUEST_CODE
				&& resultCode == Activity.RESULT_CANCELED) {
			String provider = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (provider == null) {
				ActivityUtils.showAlertMessageNoGps(this);
			} else {
				startGetCurrentLocation();
			}
		}
		// Runs for every activity result, not only location requests.
		DataManager.getInstance(this).initAppLanguage();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startGetCurrentLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// getting GPS status
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With both providers off nothing is registered and the notice is shown instead.
		if (!isGPSEnabled && !isNetworkEnabled) {
			onLocationDisabled();
		} else {
			// Each provider is asked on its own, so a device without GPS still gets network fixes;
			// the notice shows when neither provider takes the request.
			boolean requested = false;
			// requested is set only after the call returns, so a throw skips the last-known check
			// for that provider as well.
			try {
				// gps
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE,
						this);
				requested = true;
				Location gpsLocation = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (gpsLocation != null
						&& Math.abs(gpsLocation.getTime() - System.currentTimeMillis()) < PERSIST_TIME) {
					onLocationChanged(gpsLocation);
				}
			} catch (Throwable e) {
			}
			try {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, MIN_TIME,
						MIN_DISTANCE, this);
				requested = true;
				Location wifiLocation = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (wifiLocation != null
						&& Math.abs(wifiLocation.getTime() - System.currentTimeMillis()) < PERSIST_TIME) {
					onLocationChanged(wifiLocation);
				}
			} catch (Throwable e) {
			}
			// Reached only when both requestLocationUpdates calls threw.
			if (!requested) {
				onLocationDisabled();
			}
		}
	}

	public void onLocationDisabled() {
		ActivityUtils.showAlertMessageNoGps(this);
	}

	/**
	 * Calling this before startGetCurrentLocation does nothing.
	 */
	public void disableLocationManager() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Provider and status events are ignored; these empty bodies only satisfy LocationListener.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}

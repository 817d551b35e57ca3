/*
 * Image view that turns a GPS accuracy value into a colored dot and remembers a location status.
 * setImageView sets both the image and the status, and isLocationAccept and isLocationEnable then
 * read that status.
 */
package de.belsanex.florahelvetica.uis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;

public class LocationCheckImage extends ImageView {
	private final static int NO_LOCATION = 0;
	private final static int BAD_LOCATION = 1;
	private final static int GOOD_LOCATION = 2;
	/**
	 * Starts as NO_LOCATION, so both queries return false before the first update.
	 */
	private int locationStatus = NO_LOCATION;

	public LocationCheckImage(Context context) {
		super(context);
	}

	public LocationCheckImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LocationCheckImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(float accuracy) {
		int resourceId = R.drawable.dot_red;
		// Accuracy below the good threshold shows green, and below the acceptable threshold shows
		// dot_geld; both count as GOOD_LOCATION. E.g. with thresholds 10 and 50, an accuracy of 30
		// gives dot_geld and accept true.
		if (accuracy > 0 && accuracy < Config.kGPSQualityGoodBelowMeters) {
			resourceId = R.drawable.dot_green;
			locationStatus = GOOD_LOCATION;
		} else if (accuracy > 0 && accuracy < Config.kGPSQualityAcceptableBelowMeters) {
			resourceId = R.drawable.dot_geld;
			locationStatus = GOOD_LOCATION;
		} else {
			// Otherwise the dot is red: zero or negative accuracy means no location, while a
			// larger value is BAD_LOCATION, which counts as enabled but not accepted.
			if(accuracy <= 0f){
				locationStatus = NO_LOCATION;
			}
			else {
				locationStatus = BAD_LOCATION;
			}
		}
		setImageResource(resourceId);
	}

	public boolean isLocationAccept() {
		return (locationStatus == GOOD_LOCATION);
	}
	
	public boolean isLocationEnable() {
		return (locationStatus != NO_LOCATION);
	}

	/**
	 * Forces acceptance without changing the image.
	 */
	public void setLocationAccept() {
		locationStatus = GOOD_LOCATION;
	}

}

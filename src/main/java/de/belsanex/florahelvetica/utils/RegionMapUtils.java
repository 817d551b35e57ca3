/*
 * Maps geographic positions and map touches to one of eight region layers of a region map, and
 * converts between region view ids, drawable ids, region types and localized region names. A
 * location is first projected linearly from the Config bounding box into map pixel space. Each
 * region drawable is then decoded and sampled at that pixel, and the first layer with a non-zero
 * pixel names the region. One shared instance holds the Context and the view-id-to-drawable-id
 * table built in its constructor, so getInstance must run before any lookup. Name-keyed maps and
 * FilterString objects use the same localized strings, so a region name from one can index the
 * others.
 */
package de.belsanex.florahelvetica.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.FilterString;
import de.belsanex.florahelvetica.beans.FilterStringListe;
import de.belsanex.florahelvetica.beans.RegionObject;
import de.belsanex.florahelvetica.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per process; the Context passed to the first getInstance call is kept for all later
 * string and resource lookups, and contexts passed on later calls are ignored.
 */
public class RegionMapUtils {
	private static final String TAG = "";
	private static RegionMapUtils instance;
	private Context context;
	/**
	 * Keys are region ImageView ids, values the drawable shown in each; getSelectMapId walks this
	 * table, and HashMap iteration has no fixed order, so where layers overlap the region returned
	 * does not follow insertion order.
	 */
	private HashMap<Integer, Integer> ids;

	// Singleton
	private RegionMapUtils(Context c) {
		if (ids==null)
			initIds(c);
		context = c;
	}

	public static synchronized RegionMapUtils getInstance(Context c ) {
		if (instance == null) {
			synchronized (RegionMapUtils.class) {
				if (instance == null) {
					instance = new RegionMapUtils( c );
				}
			}
		}
		return instance;
	}
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> initIds(Context c) {
		ids = new HashMap<Integer, Integer>();
		ids.put(R.id.grafik_karte_regionen_ea, R.drawable.grafik_karte_regionen_ea);
		ids.put(R.id.grafik_karte_regionen_ju, R.drawable.grafik_karte_regionen_ju);
		ids.put(R.id.grafik_karte_regionen_mie, R.drawable.grafik_karte_regionen_mie);
		ids.put(R.id.grafik_karte_regionen_miw, R.drawable.grafik_karte_regionen_miw);
		ids.put(R.id.grafik_karte_regionen_nae, R.drawable.grafik_karte_regionen_nae);
		ids.put(R.id.grafik_karte_regionen_naw, R.drawable.grafik_karte_regionen_naw);
		ids.put(R.id.grafik_karte_regionen_sa, R.drawable.grafik_karte_regionen_sa);
		ids.put(R.id.grafik_karte_regionen_wa, R.drawable.grafik_karte_regionen_wa);
		return ids;
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Changes real location (latitude, longitude) to coordinates on map (x,y)
	 * 
	 * @param location
	 * @return pixel coordinates, or null if the location is outside the map
	 */
	public float[] changeLocationToPixel(Location location) {

		float lat = (float) location.getLatitude();
		float lon = (float) location.getLongitude();

		float[] ret = new float[] { 0, 0 };
		// Positions outside the box return null rather than clamped pixels, so callers such as
		// getCurrentRegion must check for null.
		if (isLocationOutsideBBox(lat, lon)) {
			Log.d(TAG, "Currentlocation: " + lat + ", " + lon + " is out of the map !!!!");
			return null;
		}

		float x = 0f;
		float y = 0f;

		// Linear projection of the bounding box onto the 640x406 region image
		x = (lon - Config.LON_MIN) / (Config.LON_MAX - Config.LON_MIN) * Config.MAP_WIDTH;
		// Latitude grows northward while image rows grow downward, so the fraction is inverted:
		// LAT_MAX gives y = 0 and LAT_MIN gives y = MAP_HEIGHT, and a point in the middle of the
		// box lands at (MAP_WIDTH/2, MAP_HEIGHT/2).
		y = (1.0f - (lat - Config.LAT_MIN) / (Config.LAT_MAX - Config.LAT_MIN)) * Config.MAP_HEIGHT;

		ret[0] = x;
		ret[1] = y;
		Log.d(TAG, "Changed location, lat: " + lat + ", lon: " + lon + ", to (" + x + ", " + y + ")");

		return ret;
	}

	/**
	 * Checks whether the location lies outside the map bounding box
	 * 
	 * @param lat
	 * @param lon
	 * @return true if the location is outside the map
	 */
	private boolean isLocationOutsideBBox(float lat, float lon) {
		return (lat < Config.LAT_MIN || lat > Config.LAT_MAX || lon < Config.LON_MIN
				|| lon > Config.LON_MAX);
	}

	/**
	 * Gets color from mapImage
	 * 
	 * @param mapImage
	 * @param x
	 * @param y
	 * @return
	 */
	private int getColor(ImageView mapImage, float x, float y) {
		int color = 0;
		// A missing view yields 0, the same value a transparent pixel gives.
		if (mapImage == null)
			return color;
		// The view's drawable must be a BitmapDrawable, otherwise this cast throws
		// ClassCastException.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) mapImage.getDrawable();
		Bitmap bitmapImage = bitmapDrawable.getBitmap();
		double bmWidth = bitmapImage.getWidth();
		double bmHeight = bitmapImage.getHeight();
		if (x < 0 || y < 0 || x > mapImage.getWidth() || y > mapImage.getHeight())
			return color;

		// Converts view coordinates to bitmap coordinates by the bitmap-to-view size ratio; for
		// example a 640-pixel-wide bitmap shown in a 1280-pixel-wide view maps x = 100 to 50.
		int xBm = (int) ((x) * (bmWidth / mapImage.getWidth()));
		int yBm = (int) ((y) * (bmHeight / mapImage.getHeight()));
		color = bitmapImage.getPixel(xBm, yBm);
		return color;
	}

	/**
	 * Gets color from the drawable resource
	 * 
	 * @param id - drawable id
	 * @param x
	 * @param y
	 * @return
	 */
	private int getColor(int id, float x, float y) {
		// Decodes the whole resource on every call, so one getSelectMapId lookup can decode up to
		// eight bitmaps; BitmapFactory scales for screen density, which is why the decoded size is
		// read here instead of assumed.
		Bitmap loadBitmap = BitmapFactory.decodeResource(context.getResources(), id);
		
		float w = loadBitmap.getWidth();
		float h = loadBitmap.getHeight();

		// Rescales from the 640x406 projection space to the decoded size. For a 320x203 bitmap,
		// (640, 406) becomes (320, 203), kept on the last pixel (319, 202) that getPixel accepts.
		int xBm = Math.min(Math.round(x*w/Config.MAP_WIDTH), loadBitmap.getWidth() - 1);
		int yBm = Math.min(Math.round(y*h/Config.MAP_HEIGHT), loadBitmap.getHeight() - 1);

		int color = loadBitmap.getPixel(xBm, yBm);
		return color;
	}

		/**
	 * Checking point on map
	 * 
	 * @param imageView
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isOnMapClicked(ImageView imageView, float x, float y) {
		
		// Samples the displayed bitmap at the touched point, given in view coordinates.
		int c = getColor(imageView, x, y);
		// Counts as a hit only when the ARGB value is exactly Config.RED, so any scaling or
		// blending that changes the pixel gives false.
		return (c == Config.RED);
	}

	/**
	 * Gets current selected imageView on map
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public int getSelectMapId(float x, float y) {
		// A pixel value of 0 (fully transparent) counts as outside a region; any other value at
		// (x, y) makes that layer the hit and ends the search.
		for (Map.Entry<Integer, Integer> entry : ids.entrySet()) {
			int c = getColor(entry.getValue(), x, y);
			if (c != 0){
				return entry.getKey();
			}
		}		
		// 0 means no layer covered the point; getRegionType and getFilterString turn it into their
		// no-region results.
		return 0;
	}

	/**
	 * Combines projection and layer sampling: a location outside the bounding box, or on a point
	 * no layer covers, gives RegionTypeNone.
	 */
	public RegionObject.Type getCurrentRegion(Location location) {
		float[] pixel = changeLocationToPixel(location);
		if (pixel == null) {
			return RegionObject.Type.RegionTypeNone;
		}
		return getRegionType(getSelectMapId(pixel[0], pixel[1]));
	}

	/**
	 * Turns a region view id into a FilterString named with the localized region name; any other
	 * id, including 0 from getSelectMapId, gets the noRegion string.
	 */
	public FilterString getFilterString(int id) {
		FilterString filterString = new FilterString();

		if (id == R.id.grafik_karte_regionen_ju) {
			filterString.setName(context.getString(R.string.regionenJura));
		} else if (id == R.id.grafik_karte_regionen_miw) {
			filterString.setName(context.getString(R.string.regionenMittellandWest));
		} else if (id == R.id.grafik_karte_regionen_mie) {
			filterString.setName(context.getString(R.string.regionenMittellandOst));
		} else if (id == R.id.grafik_karte_regionen_naw) {
			filterString.setName(context.getString(R.string.regionenNordalpenWest));
		} else if (id == R.id.grafik_karte_regionen_nae) {
			filterString.setName(context.getString(R.string.regionenNordalpenOst));
		} else if (id == R.id.grafik_karte_regionen_wa) {
			filterString.setName(context.getString(R.string.regionenZentralalpenWest));
		} else if (id == R.id.grafik_karte_regionen_ea) {
			filterString.setName(context.getString(R.string.regionenZentralalpenOst));
		} else if (id == R.id.grafik_karte_regionen_sa) {
			filterString.setName(context.getString(R.string.regionenSuedalpen));
		} else {
			// nix gefunden
			filterString.setName(context.getString(R.string.noRegion));
		}
		return filterString;
	}

	/**
	 * Uses the same id chain as getFilterString, so an id yields a matching type and name; ids
	 * outside the eight regions give RegionTypeNone.
	 */
	public RegionObject.Type getRegionType(int id) {
		if (id == R.id.grafik_karte_regionen_ju) {
			return RegionObject.Type.RegionTypeJU;
		} else if (id == R.id.grafik_karte_regionen_miw) {
			return RegionObject.Type.RegionTypeMPW;
		} else if (id == R.id.grafik_karte_regionen_mie) {
			return RegionObject.Type.RegionTypeMPE;
		} else if (id == R.id.grafik_karte_regionen_naw) {
			return RegionObject.Type.RegionTypeNAW;
		} else if (id == R.id.grafik_karte_regionen_nae) {
			return RegionObject.Type.RegionTypeNAE;
		} else if (id == R.id.grafik_karte_regionen_wa) {
			return RegionObject.Type.RegionTypeWA;
		} else if (id == R.id.grafik_karte_regionen_ea) {
			return RegionObject.Type.RegionTypeEA;
		} else if (id == R.id.grafik_karte_regionen_sa) {
			return RegionObject.Type.RegionTypeSA;
		} else {
			// nix gefunden
			return RegionObject.Type.RegionTypeNone;
		}
	}
	
	public boolean isTablet() {
	    // Masks out the size bits of screenLayout; both large and xlarge screens count as tablets.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Keys are the same localized names that getFilterString sets, so a FilterString name can look
	 * up its drawable; tablets get the full-size images, other screens the _small variants.
	 */
	public Map<String, Integer> initDrawableId() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		if (isTablet()){
			result.put(context.getString(R.string.regionenZentralalpenOst), R.drawable.grafik_karte_regionen_ea);
			result.put(context.getString(R.string.regionenJura), R.drawable.grafik_karte_regionen_ju);
			result.put(context.getString(R.string.regionenMittellandOst), R.drawable.grafik_karte_regionen_mie);
			result.put(context.getString(R.string.regionenMittellandWest), R.drawable.grafik_karte_regionen_miw);
			result.put(context.getString(R.string.regionenNordalpenOst), R.drawable.grafik_karte_regionen_nae);
			result.put(context.getString(R.string.regionenNordalpenWest), R.drawable.grafik_karte_regionen_naw);
			result.put(context.getString(R.string.regionenSuedalpen), R.drawable.grafik_karte_regionen_sa);
			result.put(context.getString(R.string.regionenZentralalpenWest), R.drawable.grafik_karte_regionen_wa);			
		}else{
			result.put(context.getString(R.string.regionenZentralalpenOst), R.drawable.grafik_karte_regionen_ea_small);
			result.put(context.getString(R.string.regionenJura), R.drawable.grafik_karte_regionen_ju_small);
			result.put(context.getString(R.string.regionenMittellandOst), R.drawable.grafik_karte_regionen_mie_small);
			result.put(context.getString(R.string.regionenMittellandWest), R.drawable.grafik_karte_regionen_miw_small);
			result.put(context.getString(R.string.regionenNordalpenOst), R.drawable.grafik_karte_regionen_nae_small);
			result.put(context.getString(R.string.regionenNordalpenWest), R.drawable.grafik_karte_regionen_naw_small);
			result.put(context.getString(R.string.regionenSuedalpen), R.drawable.grafik_karte_regionen_sa_small);
			result.put(context.getString(R.string.regionenZentralalpenWest), R.drawable.grafik_karte_regionen_wa_small);
		}
		return result;
	}

	/**
	 * Name-to-view-id table with the same keys as initDrawableId, leading from a saved region name
	 * back to its ImageView.
	 */
	public Map<String, Integer> initMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		
		result.put(context.getString(R.string.regionenZentralalpenOst), R.id.grafik_karte_regionen_ea);
		result.put(context.getString(R.string.regionenJura), R.id.grafik_karte_regionen_ju);
		result.put(context.getString(R.string.regionenMittellandOst), R.id.grafik_karte_regionen_mie);
		result.put(context.getString(R.string.regionenMittellandWest), R.id.grafik_karte_regionen_miw);
		result.put(context.getString(R.string.regionenNordalpenOst), R.id.grafik_karte_regionen_nae);
		result.put(context.getString(R.string.regionenNordalpenWest), R.id.grafik_karte_regionen_naw);
		result.put(context.getString(R.string.regionenSuedalpen), R.id.grafik_karte_regionen_sa);
		result.put(context.getString(R.string.regionenZentralalpenWest), R.id.grafik_karte_regionen_wa);			
		
		return result;
		
	}

	public List<String> getSavedRegionen(Intent data) {
		List<String> keys = new ArrayList<String>();
		// The extra must be present: without it regionen is null and the next line throws
		// NullPointerException.
		FilterStringListe regionen = (FilterStringListe) data.getSerializableExtra(Config.SELECTED_FILTERS);
		List<FilterString> selectedRegionen = regionen.getList();
		// Names keep the order of the saved list.
		for (FilterString filter : selectedRegionen) {
			keys.add(filter.getName());
		}
		return keys;
	}
	
	public List<FilterString> getSelectedRegionen(List<ImageView> maps) {
		List<FilterString> regionen = new ArrayList<FilterString>();
		for (ImageView map : maps){
			// Only visible region views count as selected; invisible and gone views are skipped.
			if (map.getVisibility() == View.VISIBLE){
				FilterString filterString = RegionMapUtils.getInstance(context).getFilterString(map.getId());
				regionen.add(filterString);
			}
		}
		return regionen;
	}
}

/*
 * Holds one selected geographic region for the user interface and turns it into a display name.
 * The region is set either directly through setType or from a map overlay view and its visibility
 * through setRegion. getName then resolves the current type to a localized string through the
 * Context passed in.
 */
package de.belsanex.florahelvetica.beans;

import android.content.Context;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;

import java.io.Serializable;

/**
 * This class defines region objects as used within the user interface.
 * 
 */
public class RegionObject implements Serializable {

	private static final long serialVersionUID = -698751249824068647L;

	/** The geographical region type. */
	public enum Type {
		// Region code
		RegionTypeSeaching, // Position is being searched
		RegionTypeNone, RegionTypeJU, RegionTypeMPW, RegionTypeMPE, RegionTypeNAW, RegionTypeNAE, RegionTypeWA, RegionTypeEA, RegionTypeSA
	}

	/**
	 * Starts as RegionTypeNone, so getName before any setter returns the no-region text.
	 */
	private Type type = Type.RegionTypeNone;

	/**
	 * Define the active object.
	 * 
	 * @param region
	 *            Region type code
	 */
	public void setType(Type region) {
		type = region;
	}

	/**
	 * @return Human readable name.
	 */
	public String getName(Context context) {
		String name = "";
		// Each of the ten Type constants has its own case, and each looks up a string resource
		// through the supplied Context.
		switch (type) {
		case RegionTypeSeaching:
			name = context.getString(R.string.findPosition);
			break;
		case RegionTypeNone:
			name = context.getString(R.string.noRegion);
			break;
		case RegionTypeJU:
			name = context.getString(R.string.regionenJura);
			break;
		case RegionTypeMPW:
			name = context.getString(R.string.regionenMittellandWest);
			break;
		case RegionTypeMPE:
			name = context.getString(R.string.regionenMittellandOst);
			break;
		case RegionTypeNAW:
			name = context.getString(R.string.regionenNordalpenWest);
			break;
		case RegionTypeNAE:
			name = context.getString(R.string.regionenNordalpenOst);
			break;
		case RegionTypeWA:
			name = context.getString(R.string.regionenZentralalpenWest);
			break;
		case RegionTypeEA:
			name = context.getString(R.string.regionenZentralalpenOst);
			break;
		case RegionTypeSA:
			name = context.getString(R.string.regionenSuedalpen);
			break;
		}
		return name;
	}

	/**
	 * Sets the region type matching the given map overlay, or none if it is
	 * not active.
	 */
	public void setRegion(ImageView regionGraphics, boolean visible) {
		// Matching goes by view id against the eight region overlays. Hiding a matching overlay
		// sets RegionTypeNone no matter which region was active; for example, with type EA, hiding
		// the Jura overlay gives None. A view whose id matches none of the eight leaves the type
		// unchanged.
		if (regionGraphics.getId() == R.id.grafik_karte_regionen_ea)
			type = visible ? Type.RegionTypeEA : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_ju)
			type = visible ? Type.RegionTypeJU : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_mie)
			type = visible ? Type.RegionTypeMPE : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_miw)
			type = visible ? Type.RegionTypeMPW : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_nae)
			type = visible ? Type.RegionTypeNAE : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_naw)
			type = visible ? Type.RegionTypeNAW : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_sa)
			type = visible ? Type.RegionTypeSA : Type.RegionTypeNone;
		else if (regionGraphics.getId() == R.id.grafik_karte_regionen_wa)
			type = visible ? Type.RegionTypeWA : Type.RegionTypeNone;
	}
}

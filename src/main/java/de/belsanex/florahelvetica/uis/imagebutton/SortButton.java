/*
 * Toggle button whose icon shows either date sorting or alphabetical sorting. While it is
 * constructed it reads the saved order from FHPreferences, so the icon matches the stored
 * preference before any caller sets it.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.content.Context;
import android.util.AttributeSet;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.uis.imagebutton.basic.ToggleImageButton;

public class SortButton extends ToggleImageButton {

	private FHPreferences pref;

	public SortButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SortButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SortButton(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor runs this, so the preference is read once per button instance.
	 */
	private void init(Context context) {
		pref = new FHPreferences(context);
		setImageResource(pref.isOrderByDate());
	}

	public void setImageResource(boolean isSortWithDate) {
		setImageResource(getImageResource(isSortWithDate));
	}

	private int getImageResource(boolean isSortWithDate) {
		// True shows the date-sort icon, and false shows the A–Z icon.
		return (isSortWithDate) ? R.drawable.feldbuch_navigation_datesort : R.drawable.icon_tabbar_button_a_z;
	}
}

/*
 * Toggle button that shows the favourite-on or favourite-off icon. Callers pass the favourite
 * state, and the boolean setImageResource turns it into a drawable id for the int overload.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.content.Context;
import android.util.AttributeSet;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.uis.imagebutton.basic.ToggleImageButton;

public class FavoritButton extends ToggleImageButton {

	public FavoritButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FavoritButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoritButton(Context context) {
		super(context);
	}

	public void setImageResource(boolean isFavorit) {
		setImageResource(getImageResource(isFavorit));
	}

	private int getImageResource(boolean favoritOn) {
		// True maps to the on icon, and false to the off icon.
		return (favoritOn) ? R.drawable.button_feldbuch_favorit_on : R.drawable.button_feldbuch_favorit_off;
	}
}

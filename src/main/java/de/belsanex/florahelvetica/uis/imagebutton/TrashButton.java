/*
 * Toggle button for the trash icon; its state is read back from the drawable that is currently
 * set. Note the mapping: enable true selects the plain trash drawable, and false selects the
 * trash_enable one.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.content.Context;
import android.util.AttributeSet;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.uis.imagebutton.basic.ToggleImageButton;

public class TrashButton extends ToggleImageButton {

	public TrashButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrashButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrashButton(Context context) {
		super(context);
	}

	public void setButtonActive() {
		// Flips the icon on each call: the trash_enable drawable becomes plain trash, and any
		// other drawable becomes trash_enable.
		setImageResource(getImageResource() == R.drawable.feldbuch_navigation_trash_enable);
	}

	public void setImageResource(boolean enable) {
		setImageResource(getImageResource(enable));
	}

	private int getImageResource(boolean enable) {
		return (enable) ? R.drawable.feldbuch_navigation_trash : R.drawable.feldbuch_navigation_trash_enable;
	}

	public boolean isActive() {
		// Active means the plain trash drawable is set, for example after setImageResource(true).
		return getImageResource() == R.drawable.feldbuch_navigation_trash;
	}
}

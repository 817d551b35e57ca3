/*
 * Toggle button that switches between the active and normal delete icons. The boolean overload of
 * setImageResource maps the state to a drawable id and passes it on to the int overload.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.content.Context;
import android.util.AttributeSet;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.uis.imagebutton.basic.ToggleImageButton;

public class DeleteImageButton extends ToggleImageButton {

	public DeleteImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeleteImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeleteImageButton(Context context) {
		super(context);
	}

	public void setImageResource(boolean deleteActive) {
		setImageResource(getImageResource(deleteActive));
	}

	private int getImageResource(boolean deleteActive) {
		// True selects the active icon, and false selects the plain one.
		return (deleteActive) ? R.drawable.button_delete_active : R.drawable.button_delete;
	}
}

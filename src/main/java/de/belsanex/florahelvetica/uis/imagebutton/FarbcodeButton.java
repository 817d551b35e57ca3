/*
 * Toggle button that shows an opened or closed colour-code icon. The state lives in no field and
 * is read back from the drawable id that is currently set.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.content.Context;
import android.util.AttributeSet;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.uis.imagebutton.basic.ToggleImageButton;

public class FarbcodeButton extends ToggleImageButton {

	public FarbcodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FarbcodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FarbcodeButton(Context context) {
		super(context);
	}

	public void setImageResource(boolean open) {
		setImageResource(getImageResource(open));
	}

	public boolean isActive() {
		// True only while the opened drawable is set, for example after setImageResource(true);
		// the id comes from the no-argument getImageResource.
		return getImageResource() == R.drawable.button_farbcode_opened;
	}

	private int getImageResource(boolean open) {
		return (open) ? R.drawable.button_farbcode_opened : R.drawable.button_farbcode_closed;
	}
}

/*
 * Looks up views by their exact displayed text, the way a user finds a button.
 */
package de.belsanex.florahelvetica;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finding a screen's views the way a user sees them. */
public final class Views {

	private Views() {
	}

	/** The first view under view, in layout order, whose whole text is the given one; null if none. */
	public static View findByText(View view, String text) {
		// Only a match of the whole text counts. The search is depth first, so a match inside an
		// earlier child wins over later siblings.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

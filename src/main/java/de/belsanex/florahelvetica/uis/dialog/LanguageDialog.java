package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

/**
 * Custom Dialog to change sorting language.
 * 
 * 
 */
public class LanguageDialog extends Dialog implements View.OnClickListener {

	public interface onSortingLanguageChangedListener {
		/** Interface function for communications. **/
		void onSortingLanguageChanged();
	}

	/** Reference to listener for callbacks. */
	private onSortingLanguageChangedListener listener;

	/**
	 * Initialize listener.
	 * 
	 * @param listener
	 *            Listener for callbacks
	 */
	public void setOnSortingLanguageChangedListener(
			onSortingLanguageChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Construct Dialog inflating layout for choosing the sorting language.
	 * 
	 * @param context
	 *            Actual Activity Context
	 */
	public LanguageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose_language);
		// A touch outside closes the dialog without changing the preference or calling the
		// listener.
		setCanceledOnTouchOutside(true);
		findViewById(R.id.button_german).setOnClickListener(this);
		findViewById(R.id.button_french).setOnClickListener(this);
		findViewById(R.id.button_Latin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closes first, then stores the choice, then notifies. A listener must be set before any
		// button is clicked, because it is called without a null check.
		dismiss();
		FHPreferences pref = new FHPreferences(getContext());

		if (v.getId() == R.id.button_german) {
			pref.setSortingByGerman();
			listener.onSortingLanguageChanged();
		} else if (v.getId() == R.id.button_french) {
			pref.setSortingByFrench();
			listener.onSortingLanguageChanged();
		} else if (v.getId() == R.id.button_Latin) {
			pref.setSortingByLatin();
			listener.onSortingLanguageChanged();
		}
	}

}

package de.belsanex.florahelvetica.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.uis.imagebutton.FarbcodeButton;

/**
 * Klasse um verschiedene Methoden zu halten, die mit den UIs arbeiten.
 */
public class UIUtils {

	/**
	 * displays the system alert dialog
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            Titel
	 * @param message
	 *            message, das angezeigt werden soll
	 */
	public static void displaySystemAlertDialog(Context context, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// A single OK button and the back key both close the dialog.
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(context.getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							// An AlertDialog button dismisses the dialog itself, so the listener
							// needs no code.
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		// Any RuntimeException from create or show is caught, so the dialog is then simply not
		// shown.
		try {
			AlertDialog alert = builder.create();

			alert.show();
		} catch (RuntimeException hierachyException) {
		}

	}

	/**
	 * Anzeigen eines Hinweis-Dialogs mit dem übergebenen Text
	 * 
	 * @param context
	 *            Context der Applikation
	 * 
	 * @param message
	 *            message, das angezeigt werden soll
	 */
	public static void displayNoticeDialog(Context context, String message) {
		displaySystemAlertDialog(context,
				context.getString(R.string.notice), message);
	}
	
	/**
	 * @param context
	 *            Context der Applikation
	 * @return the width of the Display in pixels
	 */
	public static double getDisplayWidth(Context context) {
		// Physical pixels, not dp.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @param context
	 *            Context der Applikation
	 * 
	 * @return Höhe der Seitenleiste
	 */
	public static double getSideBarHeight(Context context) {

		double height = context.getResources().getDisplayMetrics().heightPixels;

		// Leaves 200 dp for other parts of the screen. At density 2.0, a height of 1920 px gives
		// 1920 - 400 = 1520.
		return (height - getPixels(context, 200));
	}

	/**
	 * @param context
	 *            Context der Applikation
	 * 
	 * @param dipValue
	 *            Wert in DIP
	 * @return dipValue in Pixels
	 */
	public static int getPixels(Context context, int dipValue) {
		// The int cast truncates: 3 dp at density 1.5 gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * setzt den HTML-Text in einem WebView ein, relativ zum HTML-Ordner der Assets
	 * 
	 * @param webview
	 *            zeigt den text an
	 * @param htmlString
	 *            text, der angezeigt werden soll
	 */
	public static void setHtml(WebView webview,String htmlString){

		String mimeType = Config.TEXT_HTML;
		String encoding = Config.UTF_8;

		// The base URL makes relative links and images resolve against assets/HTML.
		webview.loadDataWithBaseURL(Config.ASSET_HTML_PATH,htmlString, mimeType, encoding, null);
	}
	
	/**
	 * ändert den button parameter auf aktiv oder nicht
	 * 
	 * @param currentActivity
	 *            aktuelle activity
	 * 
	 * @param active
	 *            true, wenn der button aktiv sein sollte
	 */
	public static void setFilterButtonActive(Activity currentActivity,
			boolean active) {
		// The current layout must contain R.id.filterButton. Otherwise findViewById returns null
		// and the next call throws.
		ImageView rightHead = (ImageView) currentActivity
				.findViewById(R.id.filterButton);

		rightHead
				.setImageResource((active == true) ? R.drawable.icon_filter_leer_voll_active_button
						: R.drawable.icon_filter_leer_voll);
	}

	/**
	 * ändert das layout für das setzen und entfernen vom farbcode in der leiste
	 * unter den geoobjekten
	 * 
	 * @param currentActivity
	 *            aktuelle activity
	 * @param view
	 *            der view, der geändert werden sollte
	 */
	public static void onFarbcodeClick(Activity currentActivity, View view) {

		// neuer Zustand ist das Gegenteil des aktuellen
		boolean toggle = !((FarbcodeButton) view).isActive();

		((FarbcodeButton) view).setImageResource(toggle);

		// The layout must contain R.id.farbcodeText, and view must be a FarbcodeButton.
		ImageView text = (ImageView) currentActivity
				.findViewById(R.id.farbcodeText);

		text.setVisibility((toggle) ? View.VISIBLE : View.GONE);
	}

	/**
	 * gibt visible oder invisible zurück. Ersetzt ein abhängigen if
	 * 
	 * @param setCapition
	 *            true für sichtbar
	 * @return View.VISIBLE oder View.INVISIBLE
	 */
	public static int getVisibleOrInVisible(boolean setCapition){
		// INVISIBLE keeps the view's layout space.
		return (setCapition) ? View.VISIBLE : View.INVISIBLE;
	}

	/**
	 * gibt visible oder gone zurück. Ersetzt ein abhängigen if
	 * 
	 * @param setVisible
	 *            true für sichtbar
	 * @return View.VISIBLE oder View.GONE
	 */
	public static int getVisibleOrGone(boolean setVisible){
		// GONE also frees the view's layout space.
		return (setVisible) ? View.VISIBLE : View.GONE;
	}
	
}

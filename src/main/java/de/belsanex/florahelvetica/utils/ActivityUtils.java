/*
 * Static helpers that open the app's screens, send broadcasts, show dialogs and change app-wide
 * state such as the locale and key selections. Most methods pass data as Intent extras keyed by
 * Config constants, so the receiving activity must read the same keys. showArtenDetail instead
 * hands its list over through DatenHolder static fields before starting the detail screen.
 * Home-menu calls do nothing when Config.INFO_FLORA_APP is set. The MKS selection helpers first
 * update state through MKSService or DataManager and then broadcast CHANGE_MKS or CHANGE_FULL_MKS.
 */
package de.belsanex.florahelvetica.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.AddBeobachtungActivity;
import de.belsanex.florahelvetica.activities.ArtenListActivity;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.activities.BestimmungsSchluesselQuestionActivity;
import de.belsanex.florahelvetica.activities.DashBoardActivity;
import de.belsanex.florahelvetica.activities.FilterActivity;
import de.belsanex.florahelvetica.activities.FragmentTabActivity;
import de.belsanex.florahelvetica.activities.GMGalleryActivity;
import de.belsanex.florahelvetica.activities.GlossaryDetailActivity;
import de.belsanex.florahelvetica.activities.InfoWebViewActivity;
import de.belsanex.florahelvetica.activities.MKSArtenListActivity;
import de.belsanex.florahelvetica.activities.MKSProtokollActivity;
import de.belsanex.florahelvetica.activities.VollBildActivity;
import de.belsanex.florahelvetica.activities.WebViewActivity;
import de.belsanex.florahelvetica.activities.setting.SettingListActivity;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.Glossary;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.uis.dialog.HomeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityUtils {
	
	public static void openHomeMenu(Context context){
		if (!Config.INFO_FLORA_APP){
			new HomeDialog(context).show();
		}
	}
	
	/**
	 * Like the one-argument version, but the dialog reports menu clicks to l.
	 */
	public static void openHomeMenu(Context context, HomeDialog.OnHomeMenuClickListener l){
		if (!Config.INFO_FLORA_APP){
			HomeDialog dialog = new HomeDialog(context, l);
			dialog.show();
		}
	}

	/**
	 * Replaces any earlier arguments with a Bundle holding only the position under
	 * Config.POSITION. It returns the same fragment so calls can be chained. Call it before the
	 * fragment is attached, because Fragment.setArguments rejects a fragment whose state is
	 * already saved.
	 */
	public static Fragment setFragment(Fragment fragment, int position){
		Bundle bundle = new Bundle();
		bundle.putInt(Config.POSITION, position);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * With a null param the extra is skipped, but an action-only broadcast is still sent.
	 */
	public static void sendBroadcastWithParcelable(Context context, String actions, Parcelable param, String paramKey){
		Intent intent = new Intent(actions);
		if (param != null){
			intent.putExtra(paramKey, param);
		}
		context.sendBroadcast(intent);
	}
	
	public static void startWebViewActivity(Context context, String action, ArtenListeObject object){
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(Config.OBJECT, object);
		intent.setAction(action);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the detail screen on one species, as a one-element list at position 0. The lookup
	 * result is added even when it is null.
	 */
	public static void showArtenDetailWithNrFile(Context context, String nrFile){
		ArrayList<ArtenListeObject> objects = new ArrayList<ArtenListeObject>(); 
		ArtenListeObject object = DataManager.getInstance(context).getArtenObjectWithNrFile(nrFile);
		objects.add(object);
		showArtenDetail(context, objects, 0, false);
	}
	
	/**
	 * FragmentTabActivity gets the list from DatenHolder, not from the intent, so the static field
	 * is set before the start. With fromVerwande true only verwandenList changes. Otherwise
	 * artenList and tempList both point to the same list object, so a change made through one
	 * shows in the other. position is the starting index into that list.
	 */
	public static void showArtenDetail(Context context, List<ArtenListeObject> objects, int position, boolean fromVerwande){
		if (fromVerwande){
			DatenHolder.verwandenList = objects;
		} else {
			DatenHolder.artenList = objects;
			DatenHolder.tempList = objects;
		}
		
		Intent intent = new Intent(context, FragmentTabActivity.class);
		intent.putExtra(Config.POSITION, position);
		intent.putExtra(Config.FROM_VERWANDE, fromVerwande);
		context.startActivity(intent);
	}
	
	public static void startBestimmungsSchluesselQuestionActivityWithKey(Context context, int key){
		Intent intent = new Intent(context, BestimmungsSchluesselQuestionActivity.class);
		intent.putExtra(Config.KEY, key);
		context.startActivity(intent);
	}
	
	public static void startAddBeobachtungActivity(Context context, BeobachtungListeObject object,boolean editable, boolean isBeobachtungMode, boolean fromDetail, boolean isFromList){
		Intent intent = new Intent(context, AddBeobachtungActivity.class);
		intent.putExtra(Config.OBJECT, object);
		intent.putExtra(Config.EDITABLE, editable);
		intent.putExtra(Config.IS_BEOBACHTUNG_MODE, isBeobachtungMode);
		intent.putExtra(Config.FROM_DETAIL, fromDetail);
		intent.putExtra(Config.FROM_LIST, isFromList);
		context.startActivity(intent);
	}
	
	public static void startFilterActivity(Context context, String action){
		Intent intent = new Intent(context, FilterActivity.class);
		intent.setAction(action);
		context.startActivity(intent);
	}
	
	public static void startMKSArtenListActivity(Context context, String action){
		Intent intent = new Intent(context, MKSArtenListActivity.class);
		intent.setAction(action);
		context.startActivity(intent);
	}
	
	public static void startVollBildActivity(Context context, String fileName, boolean imageInSD){
		Intent intent = new Intent(context, VollBildActivity.class);
		intent.putExtra(Config.FILE_NAME, fileName);
		intent.putExtra(Config.IMAGE_IN_SD, imageInSD);
		context.startActivity(intent);
	}
	
	/**
	 * The context must be an Activity because of the cast in the positive button. The settings
	 * result comes back to that activity's onActivityResult under request code
	 * ENABLE_LOCATION_REQUEST_CODE. "No" and a touch outside only close the dialog.
	 */
	public static void showAlertMessageNoGps(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.gpsDisable))
		.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				final Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				((Activity) context).startActivityForResult(callGPSSettingIntent, Config.ENABLE_LOCATION_REQUEST_CODE);
			}
		}).setNegativeButton(context.getString(android.R.string.no), new DialogInterface.OnClickListener() {
			// The handler is empty because an AlertDialog dismisses itself after a button click.
			public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
			}
		});
		final AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/**
	 * Walks the tree depth-first. For each view it clears its background drawable's callback, then
	 * empties each ViewGroup after its children have been visited, so no child is missed. A null
	 * view is ignored. AdapterView subtrees, children included, are not walked at all.
	 */
	public static void unbindDrawables(View view) {
		if (view != null){
	        if (view.getBackground() != null) {
	            // Breaks the reference from the drawable back to the view.
	            view.getBackground().setCallback(null);
	        }
	        // AdapterView does not support removeAllViews()
	        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
		}
    }
	
	/**
	 * The result comes back under request code REQUEST_CODE_SELECT_ARTEN.
	 */
	public static void startArtenListActivityForResult(Activity activity, boolean selectBeobachtung, boolean isBeobachtungMode, boolean fromList, ArtenListActivity.ListType type){
		Intent intent = new Intent(activity, ArtenListActivity.class);
		intent.putExtra(Config.SELECT_ARTEN, selectBeobachtung);
		intent.putExtra(Config.IS_BEOBACHTUNG_MODE, isBeobachtungMode);
		intent.putExtra(Config.FROM_LIST, fromList);
		intent.putExtra(Config.LIST_TYPE, type);
		activity.startActivityForResult(intent, Config.REQUEST_CODE_SELECT_ARTEN);
	}
	
	/**
	 * Only two outcomes: German when isGerman is true, otherwise French. The JVM default locale
	 * and this context's Resources both change. The new Configuration carries only the locale, and
	 * views already inflated keep their old strings until they are recreated.
	 */
	public static void initAppLanguage(Context context, boolean isGerman){
		Locale locale;
		if (isGerman){
			locale = Locale.GERMAN;
		} else {
			locale = Locale.FRENCH;
		}
		Locale.setDefault(locale);
		final Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * context must be an Activity because of the cast below. The app's start screen is restarted:
	 * BeobachtungenActivity with observation mode off in the Info Flora build, DashBoardActivity
	 * otherwise.
	 */
	public static void changeAppLanguage(Context context, boolean isGerman){
		DataManager.getInstance(context).setAppLanguage(isGerman);
		((Activity)context).finish();
		Intent intent = new Intent(context, (Config.INFO_FLORA_APP ? BeobachtungenActivity.class : DashBoardActivity.class));
		if (Config.INFO_FLORA_APP){
			intent.putExtra(Config.IS_BEOBACHTUNG_MODE, false);
		}
		// Without SINGLE_TOP, an existing instance of the target is finished and created again, so
		// it is rebuilt under the new language setting.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public static void startInfoWebViewActivity(Context context, InfoWebViewActivity.HtmlMode mode){
		Intent intent = new Intent(context, InfoWebViewActivity.class);
		intent.putExtra(Config.MODE, mode);
		context.startActivity(intent);
	}
	
	public static void startSettingActivity(Context context){
		Intent intent = new Intent(context, SettingListActivity.class);
		// If the settings screen is already on top, it is reused instead of a second copy being
		// stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * key must not be null. Unlike setMKSSelected, the broadcast carries no count extra, so
	 * receivers must read the new state themselves.
	 */
	public static void setFullMKSSelected(Context context, MultiAccessKey key){
		DataManager.getInstance(context).getFullMultiaccessCountWithPosition(key.getClassId(), key.isSelected());
		final Intent intent = new Intent(Config.CHANGE_FULL_MKS);
		context.sendBroadcast(intent);
	}
	
	public static void showMKSProtokoll(Context context, boolean isFullMKS){
		Intent intent = new Intent(context, MKSProtokollActivity.class);
		intent.putExtra(Config.MODE, isFullMKS);
		// If MKSProtokollActivity is already in the task, activities above it are cleared and the
		// intent goes to its onNewIntent instead of recreating it. The MODE extra here is a
		// boolean, while startInfoWebViewActivity puts an HtmlMode under the same key.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * The service flag is set first. DataManager then computes the count for id and active, and
	 * that count is sent under Config.COUNT with the CHANGE_MKS broadcast.
	 */
	public static void setMKSSelected(Context context, int id, boolean active){
		MKSService.getInstance().setSubKeyActive(id, active);
		final int count = DataManager.getInstance(context).getMultiaccessCountWithPosition(id, active);
		final Intent multipleIntent = new Intent(Config.CHANGE_MKS);
		multipleIntent.putExtra(Config.COUNT, count);
		context.sendBroadcast(multipleIntent);
	}
	
	public static void showGlossary(Context context, Glossary glossary){
		Intent intent = new Intent(context, GlossaryDetailActivity.class);
		intent.putExtra(Config._DATA, glossary);
		context.startActivity(intent);
	}
	
	/**
	 * imageInSD is sent under Config._JPG, not under IMAGE_IN_SD as in startVollBildActivity, so
	 * the gallery must read that key. position selects the image shown first.
	 */
	public static void showGMGallery(Context context, int position, ArrayList<String> images, boolean imageInSD){
		Intent intent = new Intent(context, GMGalleryActivity.class);
		intent.putStringArrayListExtra(Config._DATA, images);
		intent.putExtra(Config.POSITION, position);
		intent.putExtra(Config._JPG, imageInSD);
		context.startActivity(intent);
	}
	
}

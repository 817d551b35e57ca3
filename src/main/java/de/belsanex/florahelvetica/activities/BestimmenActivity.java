/*
 * Menu screen that routes to the key and filter screens. onCreate puts two mode counts from
 * DataManager into the labels, and each click handler builds an Intent or calls ActivityUtils to
 * open the next screen. The question-key handlers, the family and genus lists and the
 * last-question handler first pass through checkProfilKeyPurchased. It opens a purchase dialog and
 * blocks the launch when the user has neither the pro version nor the profile key. Resuming the
 * last session picks MKSActivity or FullMKSActivity from the key DataManager recorded last.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.uis.dialog.InAppBillingDialog;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.SerializeService;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

public class BestimmenActivity extends CustemTabTop {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bestimmen);
		super.onCreate(savedInstanceState);
		
		this.setTabMode(TabMode.IMAGE_BUTTON_TAB);
		this.setTabTitle(TabMode.IMAGE_BUTTON_TAB, getString(R.string.bestimmen));
		
		DataManager dm = DataManager.getInstance(this);
		
		TextView einfachModusTextView = (TextView) findViewById(R.id.einfachModusTextView);
		// The count fills the format placeholder in the string resource, so a count of 120 shows
		// that number in the label; the profile count below works the same way.
		einfachModusTextView.setText(String.format(getString(R.string.einfacher_modus), dm.getEinfaceModusCount()));
		
		
		TextView vollstaendigerModusTextView = (TextView) findViewById(R.id.vollstaendigerModusTextView);
		vollstaendigerModusTextView.setText(String.format(getString(R.string.vollstaendiger_modus), dm.getProfilModusCount()));
		
	}

	public void onEinfachModusClick(View view){
		Intent intent = new Intent(this, MKSActivity.class);
		startActivity(intent);
		
		// startActivity only queues the launch, so the filter is already cleared when MKSActivity
		// is created and it starts from an empty selection.
		DataManager.getInstance(this).clearMultiAccessFilter();
	}
	
	/**
	 * Returns true when either the pro version or the profile key is owned. Otherwise it shows the
	 * purchase dialog for the profile key product and returns false, so callers skip their launch
	 * and the user stays on this screen.
	 */
	private boolean checkProfilKeyPurchased(){
		boolean alreadyPurchased = true;
		if(!BillingManager.getInstance(this).isProVersion() && !BillingManager.getInstance(this).isProfilKeyPurchased()){
			alreadyPurchased = false;
			InAppBillingDialog dialog = new InAppBillingDialog(this, "de.haupt.florahelvetica.dicho");
			dialog.showDialog();
		}
		return alreadyPurchased;
	}
	
	public void onVollModusClick(View view){

		Intent intent = new Intent(this, FullMKSActivity.class);
		startActivity(intent);
		
		// Same order as the simple mode: the full filter is reset before FullMKSActivity builds
		// its screen.
		DataManager.getInstance(this).clearFullMultiAccessFilter();
		
	}
	
	public void onLetzteBesitmmungClick(View view){
		// A session is restored only when the last used key matches and a filter for that mode was
		// saved. For example, last key MULTIACCESS_KEYS with no saved MKS filter falls through to
		// the notice dialog.
		String whereCalledKey = DataManager.getInstance(this).getLastCalledKey();
		if(whereCalledKey.equals(Config.MULTIACCESS_KEYS) && SerializeService.isFilterExists(this, FilterActivity.FilterMode.MKS)){
			
			// The saved MKS filter is loaded into DataManager before the launch, and the
			// LAST_INTEND_KEY action sets this launch apart from the plain one in
			// onEinfachModusClick.
			DataManager.getInstance(this).initSavedMKSFilterObject();
			Intent intent = new Intent(this, MKSActivity.class);
			intent.setAction(Config.LAST_INTEND_KEY);
			startActivity(intent);
		
		}else if(whereCalledKey.equals(Config.FULL_MKS_KEYS) && SerializeService.isFilterExists(this, FilterActivity.FilterMode.FULL_MKS)){
			
			// The filter is read from storage before initFullMKS runs, so these two calls must
			// keep this order.
			SerializeService.readFilterFromSD(this, FilterActivity.FilterMode.FULL_MKS);
			DataManager.getInstance(this).initFullMKS();
			Intent intent = new Intent(this, FullMKSActivity.class);
			intent.setAction(Config.LAST_INTEND_KEY);
			startActivity(intent);
			
		}else{
			UIUtils.displayNoticeDialog(this, getString(R.string.noSavedBetimmung));
		}
	}
	
	public void onHauptgruppenClick(View view){
		// Each key handler here and below runs the purchase check first; on false nothing is
		// launched.
		if(checkProfilKeyPurchased()){
			ActivityUtils.startBestimmungsSchluesselQuestionActivityWithKey(this, Config.KEY_HAUPTGRUPPE);
		}
	}
	
	public void onFarnpflanzennClick(View view){
		if(checkProfilKeyPurchased()){
			ActivityUtils.startBestimmungsSchluesselQuestionActivityWithKey(this, Config.KEY_FARNPFLANZEN);
		}
	}
	
	public void onNacktsamigeClick(View view){
		if(checkProfilKeyPurchased()){
			ActivityUtils.startBestimmungsSchluesselQuestionActivityWithKey(this, Config.KEY_NACKTSAMIGE);
		}
	}
	
	public void onBedecktsamigeClick(View view){
		if(checkProfilKeyPurchased()){
			ActivityUtils.startBestimmungsSchluesselQuestionActivityWithKey(this, Config.KEY_BEDECKTSMIGE);
		}
	}
	
	public void onFamilienClick(View view){
		if(checkProfilKeyPurchased()){
			// Family and genus share BestimmungsSchluesselListActivity and differ only in the
			// KEY_TYPE passed by startActivityWithKeyMode.
			startActivityWithKeyMode(BestimmungsSchluesselListActivity.KEY_TYPE.FAMILY);
		}
	}
	
	public void onGattungenClick(View view){
		if(checkProfilKeyPurchased()){
			startActivityWithKeyMode(BestimmungsSchluesselListActivity.KEY_TYPE.GENUS);
		}
	}
	
	public void onLetzteQuestionClick(View view){
		if(checkProfilKeyPurchased()){
			List<IntendKeyQuestion> savedQuestion = DataManager.getInstance(this).getSavedQuestion();
			// An empty saved path shows the same notice as a missing session. Otherwise
			// KEY_LOAD_SAVED makes the question screen reload the saved path instead of starting a
			// new key.
			if(savedQuestion.size() == 0){
				UIUtils.displayNoticeDialog(this, getString(R.string.noSavedBetimmung));
			}else{
				ActivityUtils.startBestimmungsSchluesselQuestionActivityWithKey(this, Config.KEY_LOAD_SAVED);
			}
		}
		
	}
	
	/**
	 * The enum is stored as a serializable extra under Config.MODE, and
	 * BestimmungsSchluesselListActivity reads it back with a cast.
	 */
	private void startActivityWithKeyMode(BestimmungsSchluesselListActivity.KEY_TYPE mode){
		Intent intent = new Intent(this, BestimmungsSchluesselListActivity.class);
		intent.putExtra(Config.MODE, mode);
		startActivity(intent);
	}
	
	
	public void onFindMKSClick(View view){
		// Opens ArtenListActivity for a result, listed by MKS here and by DICHOTOM in
		// onFindQuestionClick; the three boolean flags are the same in both calls.
		ActivityUtils.startArtenListActivityForResult(this, true, false, false, ArtenListActivity.ListType.MKS);
	}
	
	public void onFindQuestionClick(View view){
		ActivityUtils.startArtenListActivityForResult(this, true, false, false, ArtenListActivity.ListType.DICHOTOM);
	}
}

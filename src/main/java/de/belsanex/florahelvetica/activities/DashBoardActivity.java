/*
 * Start screen with four buttons, each opening one activity with a plain Intent. onCreate also
 * starts an update check and, when CouchbaseController reports it can be used, a
 * CouchbaseCompactTask.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemActivity;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.service.view.UpdateDialogController;
import de.belsanex.florahelvetica.threads.CouchbaseCompactTask;

public class DashBoardActivity extends CustemActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
	
		// Runs on every onCreate, which includes each recreation of the activity after a
		// configuration change.
		new UpdateDialogController().checkUpdate(this);
		
		
		// The compact task is skipped when canCouchbase is false.
		if(CouchbaseController.canCouchbase()){
			new CouchbaseCompactTask(this).execute();
		}
		
	}

	public void onArtenClick(View view){
		Intent intent = new Intent(this, ArtenListActivity.class);
		startActivity(intent);
	}
	
	public void onBestimmenClick(View view){
		Intent intent = new Intent(this, BestimmenActivity.class);
		startActivity(intent);
	}
	
	public void onFeldbuchClick(View view){
		Intent intent = new Intent(this, FeldbuchActivity.class);
		startActivity(intent);
	}

	public void onInfoClick(View view){
		Intent intent = new Intent(this, HelperActivity.class);
		startActivity(intent);
	}
	
	
}

/*
 * Menu of three buttons: one opens FavoritenActivity, and the Beobachtungen and Meldungen buttons
 * both open BeobachtungenActivity. They differ only in IS_BEOBACHTUNG_MODE, which is true for
 * Beobachtungen and false for Meldungen.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.config.Config;

public class FeldbuchActivity extends CustemTabTop{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feldbuch);
		this.setTabMode(TabMode.IMAGE_BUTTON_TAB);
		this.setTabTitle(TabMode.IMAGE_BUTTON_TAB, getString(R.string.feldbuch));
	}

	public void onFavoritenClick(View view){
		
		Intent intent = new Intent(this, FavoritenActivity.class);
		startActivity(intent);
	}
	
	public void onBeobachtungenClick(View view){
		startBeobachtungenActivity(true);
	}
	
	public void onMeldungenClick(View view){
		startBeobachtungenActivity(false);
	}
	
	private void startBeobachtungenActivity(boolean showColection){
		Intent intent = new Intent(this, BeobachtungenActivity.class);
		intent.putExtra(Config.IS_BEOBACHTUNG_MODE, showColection);
		// FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the task and hands it the
		// new Intent through onNewIntent instead of creating a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
}

/*
 * Callbacks a determination screen implements: a tab title built from a species count, handlers
 * that take result Intents to update keys and filter text, MKS refreshes, and a result click.
 */
package de.belsanex.florahelvetica.activities.basic.interfaces;

import android.content.Intent;
import android.view.View;

public interface IBestimmungActivity {

	public void setTabTitle(int artenCount);

	public void initMKS(Intent data);

	public void changeIntendKey(Intent data);

	public void changeSubKey(Intent data);

	public void changFullMKS();

	public void changFullMKSList();

	public void changeFilterString(Intent data);

	public void onResultClick(View view);
}

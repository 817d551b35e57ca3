/*
 * Tab-bar contract: set the tab mode and its title, plus back and home clicks.
 */
package de.belsanex.florahelvetica.activities.basic.interfaces;

import android.view.View;

import de.belsanex.florahelvetica.activities.basic.CustemTabTop;

public interface ITabTop {

	public void setTabTitle(CustemTabTop.TabMode tabMode, String title);

	public void setTabMode(CustemTabTop.TabMode tabMode);

	public void onBackClick(View view);

	public void onHomeClick(View view);
}

/*
 * Container fragment with four tab buttons that swap the detail fragment shown under them. A tab
 * click or a goto call goes through setFragment, which does nothing if that tab is already active.
 * Otherwise it records the new state and position, builds a fresh fragment for the state with
 * getFragment, passes it with the position through ActivityUtils.setFragment, and puts the result
 * into fragment_content. It then disables only the active tab's button. isDescriptionTab and
 * isLebensraumTab read the same mTabState.
 */
package de.belsanex.florahelvetica.fragments.basic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.fragments.DescriptionFragment;
import de.belsanex.florahelvetica.fragments.FeldbuchFragment;
import de.belsanex.florahelvetica.fragments.LebensraumFragment;
import de.belsanex.florahelvetica.fragments.VollBildFragment;
import de.belsanex.florahelvetica.utils.ActivityUtils;

/**
 * FHFragment mit der Tableiste für Vollbild, Beschreibung, Lebensraum und
 * Notizbuch
 * 
 */
public class TabFragment extends FHFragment implements OnClickListener {

	private static String TAG = TabFragment.class.getSimpleName();

	private ImageButton vollBildTab;
	private ImageButton beschreibungTab;
	private ImageButton lebensraumTab;
	private ImageButton feldbuchTab;

	/**
	 * The codes start at 1, so the initial mTabState of 0 matches no tab and the first goto call
	 * always switches.
	 */
	private static final int VOLL_BILD_STATE = 1;
	private static final int DESCRIPTION_STATE = 2;
	private static final int LEBENSRAUM_STATE = 3;
	private static final int FELDBUCH_STATE = 4;

	private int mTabState;

	public TabFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tab, null);
		vollBildTab = (ImageButton) view.findViewById(R.id.vollbild_tab);
		beschreibungTab = (ImageButton) view.findViewById(R.id.beschreibung_tab);
		lebensraumTab = (ImageButton) view.findViewById(R.id.lebensraum_tab);
		feldbuchTab = (ImageButton) view.findViewById(R.id.feldbuch_tab);

		vollBildTab.setOnClickListener(this);
		beschreibungTab.setOnClickListener(this);
		lebensraumTab.setOnClickListener(this);
		feldbuchTab.setOnClickListener(this);

		return view;
	}

	/**
	 * Disables the active tab's button and enables the other three, e.g. state 2 disables only
	 * beschreibungTab.
	 */
	private void setTabButtons(final int activeTab) {

		vollBildTab.setEnabled(activeTab != VOLL_BILD_STATE);
		beschreibungTab.setEnabled(activeTab != DESCRIPTION_STATE);
		lebensraumTab.setEnabled(activeTab != LEBENSRAUM_STATE);
		feldbuchTab.setEnabled(activeTab != FELDBUCH_STATE);
	}

	public void gotoVollBild(int position) {
		Log.d(TAG, "gotoVollBild, position " + position);
		setFragment(position, VOLL_BILD_STATE);
	}

	public void gotoDescription(final int position) {
		Log.d(TAG, "gotoDescription, position " + position);
		setFragment(position, DESCRIPTION_STATE);
	}

	public void gotoLebensraum(final int position) {
		Log.d(TAG, "gotoLebensraum, position " + position);
		setFragment(position, LEBENSRAUM_STATE);
	}

	public void gotoFeldbuch(final int position) {
		Log.d(TAG, "gotoFeldbuch, position " + position);
		setFragment(position, FELDBUCH_STATE);
	}

	private void setFragment(int position, final int state) {
		// A repeat call for the active tab returns at once, even with a different position, so
		// position is not updated either.
		if (mTabState != state) {
			// The state is set before the null checks, so without a FragmentManager the tab counts
			// as active while the content and buttons stay unchanged.
			mTabState = state;
			Fragment f = getFragment(state);
			final FragmentManager fm = getFragmentManager();
			this.position = position;

			if (fm != null && f != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_content,
						ActivityUtils.setFragment(f, position));
				// This also commits after the activity has saved its state, and in that case the
				// change can be lost when the state is restored.
				ft.commitAllowingStateLoss();
				setTabButtons(state);
			}
		}
	}

	/**
	 * Each call returns a new instance; a state outside 1 to 4 gives null, and setFragment then
	 * skips the transaction.
	 */
	private Fragment getFragment(final int state) {

		FHFragment retVal = null;

		switch (state) {

		case VOLL_BILD_STATE:
			retVal = new VollBildFragment();
			break;

		case DESCRIPTION_STATE:
			retVal = new DescriptionFragment();
			break;

		case LEBENSRAUM_STATE:
			retVal = new LebensraumFragment();
			break;

		case FELDBUCH_STATE:
			retVal = new FeldbuchFragment();
			break;
		}
		return retVal;
	}

	@Override
	public void onClick(View v) {

		// Every tab reuses the last stored position, which refreshDaten or setFragment keeps
		// current.
		if (v.getId() == R.id.vollbild_tab) {
			gotoVollBild(position);

		} else if (v.getId() == R.id.beschreibung_tab) {
			gotoDescription(position);

		} else if (v.getId() == R.id.lebensraum_tab) {
			gotoLebensraum(position);

		} else if (v.getId() == R.id.feldbuch_tab) {
			gotoFeldbuch(position);

		}
	}

	public boolean isDescriptionTab() {
		return mTabState == DESCRIPTION_STATE;
	}

	public boolean isLebensraumTab() {
		return mTabState == LEBENSRAUM_STATE;
	}
}

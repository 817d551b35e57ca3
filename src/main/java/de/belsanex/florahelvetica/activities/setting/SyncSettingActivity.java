/*
 * Couchbase sync setup screen, driven by a token. Three layout groups take turns: the start
 * buttons, a field for entering an existing token, and a panel showing the active token with end
 * and send actions. A new sync generates a token and runs CreateCouchDB; an existing one derives
 * the password from the typed token and runs CheckCouchDbDaten. Both get this activity as
 * CouchbaseCallback, and onTokenSuccess shows the token and stores it through the controller.
 */
package de.belsanex.florahelvetica.activities.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemTabTop;
import de.belsanex.florahelvetica.applications.FHApplication;
import de.belsanex.florahelvetica.interfaces.CouchbaseCallback;
import de.belsanex.florahelvetica.service.couchbase.CouchbaseController;
import de.belsanex.florahelvetica.threads.CheckCouchDbDaten;
import de.belsanex.florahelvetica.threads.CreateCouchDB;
import de.belsanex.florahelvetica.utils.EmailUtil;

public class SyncSettingActivity extends CustemTabTop implements
		CouchbaseCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sync);
		setTabMode(TabMode.IMAGE_BUTTON_TAB);
		setTabTitle(TabMode.IMAGE_BUTTON_TAB,
				getString(R.string.button_setting_sync));
		final CouchbaseController controller = FHApplication.getInstance()
				.getCouchbaseController();
		// When sync is already running, setup is skipped and the token panel is shown.
		if (controller.syncStarted(this)) { // Synchronisation ist schon gestartet, TextField werden nicht angezeigt
			TextView textView = (TextView) findViewById(R.id.tokenTextView);
			findViewById(R.id.syncButtonLayout).setVisibility(View.GONE);
			findViewById(R.id.syncEditTextLayout).setVisibility(View.GONE);
			findViewById(R.id.syncEndTokenLayout).setVisibility(View.VISIBLE);
			textView.setText(String.format(
					getString(R.string.format_token),
					controller.getToken(this)));
		}
		CheckBox wifiCheckBox = (CheckBox) findViewById(R.id.wifiSync);
		// The stored Wi-Fi flag is set before the listener is attached, so loading it triggers no
		// write.
		wifiCheckBox.setChecked(controller.isWifiSync(this));
		wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is stored at once through the controller.
				controller.setWifiSync(SyncSettingActivity.this, isChecked);
			}
		});
	}

	public void onNewSyncClicked(View view) {
		// Runs only after the user confirms the sync notice.
		showSyncNoticeDialog(new SyncDialogCallback() {
			@Override
			public void onOkClicked() {
				// The password is computed from the token with the same generatePassword call used
				// in onCheckTokenClicked.
				String token = CouchbaseController.generateToken(SyncSettingActivity.this);
				String password = CouchbaseController.generatePassword(token);
				new CreateCouchDB(SyncSettingActivity.this, SyncSettingActivity.this).execute(token, password);
			}
		});
	}

	/**
	 * Makes no network call; it only swaps the start buttons for the token field after
	 * confirmation.
	 */
	public void onExistSyncClicked(View view) {
		showSyncNoticeDialog(new SyncDialogCallback() {
			@Override
			public void onOkClicked() {
				findViewById(R.id.syncButtonLayout).setVisibility(View.GONE);
				findViewById(R.id.syncEditTextLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.syncTitleTextView).setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Asks before ending; only yes changes anything.
	 */
	public void onEndSyncClicked(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.notice).setMessage(R.string.title_dialog_stop_sync)
				.setCancelable(true)
				.setPositiveButton(getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Restores the start buttons and title, hides the token panel,
								// then stops sync.
								findViewById(R.id.syncButtonLayout).setVisibility(View.VISIBLE);
								findViewById(R.id.syncEndTokenLayout).setVisibility(View.GONE);
								findViewById(R.id.syncTitleTextView).setVisibility(View.VISIBLE);
								FHApplication.getInstance()
										.getCouchbaseController()
										.stopSync(SyncSettingActivity.this);
							}
						})
				.setNegativeButton(getString(android.R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// nix
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The token is taken as typed; this method neither trims it nor checks for empty input.
	 */
	public void onCheckTokenClicked(View view) {
		EditText editText = (EditText) findViewById(R.id.tokenEditText);
		String token = editText.getText().toString();
		String password = CouchbaseController.generatePassword(token);
		new CheckCouchDbDaten(this, this).execute(token, password);
	}

	public void onSendTokenClicked(View view) {
		TextView textView = (TextView) findViewById(R.id.tokenTextView);
		// Sends the text currently shown, which was set from format_token, not a separately kept
		// raw token.
		String token = textView.getText().toString();
		EmailUtil.senEmail(this, getString(R.string.token_email_title),
				String.format(getString(R.string.token_email_text), token));
	}

	@Override
	public void onTokenSuccess(String token, String password) {
		TextView textView = (TextView) findViewById(R.id.tokenTextView);
		findViewById(R.id.syncButtonLayout).setVisibility(View.GONE);
		findViewById(R.id.syncEditTextLayout).setVisibility(View.GONE);
		findViewById(R.id.syncEndTokenLayout).setVisibility(View.VISIBLE);
		textView.setText(String.format(getString(R.string.format_token), token));
		FHApplication.getInstance().getCouchbaseController()
				.saveDaten(this, token, password);
	}

	/**
	 * Shared confirmation for both start paths; only yes calls the callback, and cancel just
	 * closes.
	 */
	private void showSyncNoticeDialog(final SyncDialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.notice).setMessage(R.string.title_sync_notice)
				.setCancelable(true)
				.setPositiveButton(getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callback.onOkClicked();
							}

						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * One-method hook that lets each start path supply what happens after confirmation.
	 */
	public interface SyncDialogCallback {

		public void onOkClicked();
	}

}

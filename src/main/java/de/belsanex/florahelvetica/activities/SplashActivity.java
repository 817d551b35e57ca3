/*
 * Starts the app: it sets the app language and version, shows the splash layout, registers a
 * receiver for the broadcasts of the expansion-file check, and then runs either InitMiniVersion or
 * ValidationTask, depending on what BillingManager reports. The receiver is registered before
 * either task starts, because a broadcast sent before registration never reaches it. The progress
 * views are kept in fields because the receiver updates them long after onCreate has returned.
 * onDestroy undoes the registration made in onCreate.
 */
package de.belsanex.florahelvetica.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.threads.InitMiniVersion;
import de.belsanex.florahelvetica.threads.ValidationTask;

/**
 * Start of the field guide, also shown again when the app data must be initialised anew. The mini
 * version copies its expansion files, the full version checks its expansion file; both go on to
 * InitDaten, which opens the dashboard. The check's progress and failure are shown below the
 * splash image.
 */
public class SplashActivity extends Activity {

	/**
	 * Created and registered in registerValidationReceiver, unregistered in onDestroy.
	 */
	private BroadcastReceiver validationReceiver;

	private View progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataManager.getInstance(this).initAppLanguage();
		// This start is the field guide's full version (the expansion file is checked below), not
		// pro; German is its default language. A language already chosen is kept.
		BillingManager.getInstance(this).setAppVersion(false, false, Config.LANGUAGE_GERMAN);

		setContentView(R.layout.activity_splash);
		progressBar = findViewById(R.id.progress_bar);
		progressText = (TextView) findViewById(R.id.progress_text);

		registerValidationReceiver();

		// Only one of the two tasks is started on each creation of the activity.
		if (BillingManager.getInstance(this).isMiniVersion()) {
			new InitMiniVersion(this).execute();
		} else {
			new ValidationTask(this).execute();
		}
	}

	private void registerValidationReceiver() {
		validationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The constant comes first, so an intent with a null action goes to the else
				// branch instead of throwing.
				if ("de.belsanex.florahelvetica.validation_complete".equals(action)) {
					// sent only when the expansion file is missing or has the wrong size
					progressBar.setVisibility(View.GONE);
					progressText.setText(R.string.text_download_failed);
				} else {
					// init_validation_ui and validation_progress_update: the file is being checked
					progressBar.setVisibility(View.VISIBLE);
					progressText.setText(R.string.text_verifying_download);
				}
				// Every broadcast makes the text visible, whether it reports progress or failure.
				progressText.setVisibility(View.VISIBLE);
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("de.belsanex.florahelvetica.init_validation_ui");
		intentFilter.addAction("de.belsanex.florahelvetica.validation_progress_update");
		intentFilter.addAction("de.belsanex.florahelvetica.validation_complete");
		// From Android 13 (TIRAMISU) a receiver registered at runtime must say whether it is
		// exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(validationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(validationReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the single registerReceiver call in onCreate; Android throws
		// IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(validationReceiver);
		super.onDestroy();
	}

	/**
	 * Back is swallowed so the splash cannot be left while init runs.
	 */
	@Override
	public void onBackPressed() {
		//do nothing.
	}
}

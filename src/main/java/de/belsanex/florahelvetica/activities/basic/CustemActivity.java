/*
 * Base activity for the app's screens. On creation it may send the user back to the splash screen.
 * On destruction it unbinds the drawables under the view with id RootView.
 */
package de.belsanex.florahelvetica.activities.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.SplashActivity;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.expansion.ExpansionUtils;
import de.belsanex.florahelvetica.utils.ActivityUtils;

public abstract class CustemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restart from the splash screen if the app data needs to be initialized again
        if (ExpansionUtils.needInit() && !Config.INFO_FLORA_APP) {
            Log.d("IActivity", "App is too long in background, need to initialize.");
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unbind drawables
        ActivityUtils.unbindDrawables(findViewById(R.id.RootView));
    }
}

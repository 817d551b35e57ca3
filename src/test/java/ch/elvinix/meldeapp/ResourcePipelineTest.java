package ch.elvinix.meldeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

	@Test
	public void splashLayoutAndStringsResolveByTheCommittedIds() {
		Context context = RuntimeEnvironment.getApplication();
		View splash = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
		assertNotNull(splash.getBackground());
		assertEquals("activity_splash", context.getResources().getResourceEntryName(R.layout.activity_splash));
		assertEquals(context.getString(R.string.app_name), context.getResources().getString(de.belsanex.florahelvetica.R.string.app_name));
	}
}

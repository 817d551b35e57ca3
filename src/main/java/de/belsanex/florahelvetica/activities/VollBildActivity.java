/*
 * Shows one image full screen in a zoomable view, and a tap on the image goes back. The image
 * comes from the intent's FILE_NAME extra, read from the SD source or through loadImage depending
 * on IMAGE_IN_SD. onNewIntent runs the same steps, so a new image replaces the current one in
 * place.
 */
package de.belsanex.florahelvetica.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.basic.CustemActivity;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.threads.LoadImageViewTask;
import de.belsanex.florahelvetica.uis.MyTouchImageView;

public class VollBildActivity extends CustemActivity {

	private MyTouchImageView imageViewLarge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vollbild_view);

		imageViewLarge = (MyTouchImageView) findViewById(R.id.image_large);
		imageViewLarge.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		setImageFromIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is passed on directly, because getIntent() would still return the first
		// one.
		setImageFromIntent(intent);
	}

	private void setImageFromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		boolean imageInSD = extras.getBoolean(Config.IMAGE_IN_SD);
		String filename = extras.getString(Config.FILE_NAME);

		// The bitmap is loaded here, on the calling thread. LoadImageViewTask only places the
		// finished bitmap into the view.
		Bitmap bitmap = imageInSD ?
				BitmapCache.getInstance().loadBitmapFromSD(this, filename)
				: BitmapCache.getInstance().loadImage(this, filename);

		new LoadImageViewTask(this, imageViewLarge, bitmap)
				.execute();

		// Allows zooming up to four times and is applied again with each new image.
		imageViewLarge.setMaxZoom(4f);
	}
}

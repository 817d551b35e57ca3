/*
 * Full-screen image gallery that builds a GMGalleryAdapter from the string list under _DATA and
 * the _JPG flag, attaches the image-count indicator and opens at the index under POSITION.
 */
package de.belsanex.florahelvetica.activities;

import android.app.Activity;
import android.os.Bundle;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.uis.gallery.GMGallery;
import de.belsanex.florahelvetica.uis.gallery.GMGalleryAdapter;
import de.belsanex.florahelvetica.uis.gallery.GMGalleryIndicator;

public class GMGalleryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        GMGallery gallery = (GMGallery) findViewById(R.id.gallery);
        gallery.setAdapter(new GMGalleryAdapter(this, getIntent().getStringArrayListExtra(
                Config._DATA), getIntent().getExtras().getBoolean(Config._JPG)));
        gallery.setGalleryIndicator((GMGalleryIndicator) findViewById(R.id.image_count));

        // The selection comes after the adapter is set, so the position refers to items that
        // already exist.
        gallery.setSelection(getIntent().getExtras().getInt(Config.POSITION));
    }

}

/*
 * Shows a legend image in a title-less dialog and closes the dialog when the image or the area
 * outside it is tapped. The flag picks the atlas or raster drawable, and BitmapCache loads it as a
 * bitmap.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.uis.FixedImageView;

public class ImageDialog extends Dialog implements View.OnClickListener {

    public ImageDialog(Context context, boolean isAtlas) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_detail);
        setCanceledOnTouchOutside(true);

        FixedImageView imageView = (FixedImageView) findViewById(R.id.image);
        imageView.setOnClickListener(this);
        // The flag only decides which of two drawables to load.
        Bitmap bitmap = BitmapCache.getInstance().loadBitmapFromDrawable(context, isAtlas ? R.drawable.legende_atlas : R.drawable.legende_raster);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

/*
 * An FHImage whose bitmap is loaded by file name through the shared BitmapCache's SD loader, and
 * which reports true from isImageInSD so callers can tell its source.
 */
package de.belsanex.florahelvetica.beans.image;

import android.content.Context;
import android.graphics.Bitmap;

import de.belsanex.florahelvetica.beans.image.basic.FHImage;
import de.belsanex.florahelvetica.service.cache.BitmapCache;

public class ImageInSD extends FHImage {

  private static final long serialVersionUID = 679663012901894685L;

  public ImageInSD(String nrFile) {
    super(nrFile);
  }

  @Override
  public boolean isImageInSD() {
    return true;
  }

  @Override
  public Bitmap getBitmap(Context context) {
    return BitmapCache.getInstance().loadBitmapFromSD(context, this.fileName);
  }
}

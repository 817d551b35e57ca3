/*
 * Hands out bitmaps from several sources (expansion archive, photo folder, app resources) behind
 * one shared in-memory cache keyed by name. Every public loader maps to a mode code and goes
 * through loadBitmap, which checks the cache first and only decodes on a miss. The cache holds
 * soft references, so the runtime may reclaim entries under memory pressure and they are simply
 * reloaded. getMapBitmap bypasses the mode switch but uses the same map and key space.
 */
package de.belsanex.florahelvetica.service.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.expansion.ExpansionUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

    /**
     * Mode codes passed to loadBitmap to pick the source; only Thumb changes the cache key, all
     * others use the plain nameKey.
     */
    private static final int Thumb = 0;
    private static final int ImageInZip = 1;
    private static final int MKSIcon = 2;
    private static final int ImageInSD = 3;
    private static final int Drawable = 4;
    private static final int MKSPopup = 5;
    private static final int FULL_MKSIcon = 6;

    private static BitmapCache instance;

    /**
     * A cleared or null reference reads as a miss in getBitmapFromCache and triggers a fresh load,
     * so entries need no explicit eviction.
     */
    private HashMap<String, SoftReference<Bitmap>> mBitmapRefs = new HashMap<>();

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Lädt ein Bitmap mit Hilfe des unter nameKey hinterlegten Namens
     *
     * @param nameKey Name der unter der Image zu finden ist
     * @param mode    Modus
     * @return Bitmap zum nameKey
     */
    private Bitmap loadBitmap(Context context, int mode, String nameKey) {
        String imageKey = nameKey;
        // The prefix keeps a thumbnail apart from an image of the same name: nameKey "x" is cached
        // as Config.THUMBS_ + "x" in Thumb mode but as "x" in ImageInZip mode.
        if (mode == Thumb) {
            imageKey = Config.THUMBS_ + imageKey;
        }

        Bitmap bitmap = getBitmapFromCache(imageKey);
        if (bitmap == null) {
            switch (mode) {
                case Thumb:
                    bitmap = ExpansionUtils.getIconBitmap(nameKey);
                    break;
                case ImageInZip:
                    bitmap = ExpansionUtils.getImageBitmapFromZip(nameKey);
                    break;
                case MKSIcon:
                    // The MKS modes expect nameKey to be a decimal number; Integer.valueOf throws
                    // NumberFormatException otherwise.
                    bitmap = ExpansionUtils.getMKSIconBitmap(false, Integer.valueOf(nameKey));
                    break;
                case MKSPopup:
                    bitmap = ExpansionUtils.getMKSPopupBitmap(Integer.valueOf(nameKey));
                    break;
                case FULL_MKSIcon:
                    bitmap = ExpansionUtils.getMKSIconBitmap(true, Integer.valueOf(nameKey));
                    break;
                case ImageInSD:
                    bitmap = getImageBitmapFromSD(context, nameKey);
                    break;
                case Drawable:
                    try {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.valueOf(nameKey));

                    } catch (OutOfMemoryError e) {
                        mBitmapRefs.clear();
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inSampleSize = 2;
                        bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.valueOf(nameKey), o);
                    }
                    break;
                default:
                    break;
            }
            // Placeholders are not stored, so a later call retries the real image instead of
            // getting the placeholder from the cache; a null bitmap is stored but reads back as a
            // miss.
            if (bitmap != ExpansionUtils.imagePlaceHolder && bitmap != ExpansionUtils.thumbPlaceHolder) {
                mBitmapRefs.put(imageKey, new SoftReference<>(bitmap));
            }
        }
        return bitmap;
    }

    public Bitmap loadThumb(Context context, String nameKey) {
        return loadBitmap(context, Thumb, nameKey);
    }

    public Bitmap loadImage(Context context, String nameKey) {
        return loadBitmap(context, ImageInZip, nameKey);
    }

    public Bitmap loadMKSIcon(Context context, boolean profileSymbols, int nameKey) {
        return loadBitmap(context, profileSymbols ? FULL_MKSIcon : MKSIcon, Integer.valueOf(nameKey).toString());
    }

    public Bitmap loadMKSPopup(Context context, String filename) {
        return loadBitmap(context, MKSPopup, filename);
    }

    public Bitmap loadBitmapFromSD(Context context, String nameKey) {
        return loadBitmap(context, ImageInSD, nameKey);
    }

    public Bitmap loadBitmapFromDrawable(Context context, int id) {
        return loadBitmap(context, Drawable, Integer.valueOf(id).toString());
    }

    /**
     * Keys by the bare resource id, the same key loadBitmapFromDrawable uses, so both share one
     * entry per id; there is no OutOfMemoryError fallback and no placeholder check here.
     */
    public Bitmap getMapBitmap(Context context, int id) {
        String imageKey = Integer.valueOf(id).toString();
        Bitmap bitmap = getBitmapFromCache(imageKey);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            mBitmapRefs.put(imageKey, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    /**
     * Gibt das aktuell hinterlegte Bitmap zum Namen zurück
     *
     * @param nameKey Bildname
     * @return Bitmap oder null
     */
    private Bitmap getBitmapFromCache(String nameKey) {
        Bitmap bitmap;
        SoftReference<Bitmap> imageRef = mBitmapRefs.get(nameKey);
        if (imageRef == null) {
            bitmap = null;
        } else {
            bitmap = imageRef.get();
        }
        return bitmap;
    }

    private static Bitmap getImageBitmapFromSD(Context context, String fileName) {
        // fileName is appended to the photo path as is; decodeFile returns null when the file is
        // missing or cannot be decoded.
        return BitmapFactory.decodeFile(Utils.getPhotoPath(context) + fileName);
    }
}

/*
 * Loads bitmaps and raw streams from a zip archive in the app's obb folder on external storage.
 * init opens the archive into the shared static zipResourceFile and decodes the two placeholder
 * bitmaps, and needInit tells callers whether that has happened. Each lookup builds an entry path
 * from a Config folder prefix plus an id or file name and reads it through getInputStream. The
 * bitmap getters turn read errors, OutOfMemoryError and undecodable data into a placeholder
 * bitmap. The stream getters return null instead.
 */
package de.belsanex.florahelvetica.service.expansion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.uis.ImagePlaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ExpansionUtils {
	
	private static final String LOG_TAG = "ExpansionUtils";
	
	/**
	 * Null until init succeeds; getInputStream reports a null handle as an IOException, so lookups
	 * made before init fall back to placeholders or null.
	 */
	public static ZipResourceFile zipResourceFile;
	
	/**
	 * getPlaceHolderDrawable picks between these two: thumbPlaceHolder for thumbnails, MKS icons,
	 * drawings and maps, and imagePlaceHolder for full photos.
	 */
	public static Bitmap thumbPlaceHolder;
	public static Bitmap imagePlaceHolder;
	
	
	/**
	 * For package "a.b" the path is "<external storage>/Android/obb/a.b/main.15.a.b.obb". If the
	 * constructor throws, the exception propagates, zipResourceFile keeps its old value and the
	 * placeholders are not loaded.
	 */
	public static void init(Context context) throws IOException, PackageManager.NameNotFoundException {
		
		final String packageName = context.getPackageName();
		final String zipPath = Environment.getExternalStorageDirectory().toString() +
	           "/Android/obb/" + packageName + File.separator +
	           "main" + "." + "15" + "." + packageName + ".obb"; 
		
		zipResourceFile = new ZipResourceFile(zipPath);
		Log.d(LOG_TAG, "Loaded zipfile " + zipPath);
		
		// Both placeholders come from the APK's assets and resources, not from the archive.
		thumbPlaceHolder = getThumbIconsPlaceHolder(context);
		imagePlaceHolder = getImagePlaceHolder(context);
		
	}
	
	public static boolean needInit() {
		return zipResourceFile == null;
	}
	
	
	/**
	 * Decodes the thumbnail placeholder from assets; if the asset cannot be opened or read, an
	 * ImagePlaceHolder drawable is rendered into a bitmap instead.
	 */
	private static Bitmap getThumbIconsPlaceHolder(Context context) {
		try {
			InputStream istr = context.getAssets().open(Config.PLACE_HOLDER_FOLDER + Config.THUMBS_PLACE_HOLDER);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			return bitmap;
		} catch (IOException e) {
			
			Drawable d = new ImagePlaceHolder();
			return drawableToBitmap(d);
		}
	}
	
	
	/**
	 * A BitmapDrawable hands back its own bitmap; any other drawable is painted at its intrinsic
	 * size onto a new ARGB_8888 canvas.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
	        return ((BitmapDrawable)drawable).getBitmap();
	    }

	    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap); 
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);

	    return bitmap;
	}
	
	
	private static Bitmap getImagePlaceHolder(Context context) {
		return getBitmapWithId(context, R.drawable.art_vollbild_fehlendes_foto);
	}
	
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory a full-size image
	 * needs; on OutOfMemoryError it returns whatever imagePlaceHolder holds at that moment.
	 */
	private static Bitmap getBitmapWithId(Context context, int id) {
		try{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			return BitmapFactory.decodeResource(context.getResources(), id, opt);
			
		} catch (OutOfMemoryError e) {
			return imagePlaceHolder;
		}
	}
	
	/**
	 * A null id returns the full-image placeholder without touching the archive; otherwise the
	 * entry is PHOTO_FOLDER followed by the id.
	 */
	public static Bitmap getImageBitmapFromZip(String imageId) {
		Bitmap bitmap=null;
		if(imageId == null) {
			Log.e(LOG_TAG, "no image for id " + imageId);
			bitmap = imagePlaceHolder;
		}
		else {
			String imageFileName = Config.PHOTO_FOLDER + imageId;
			bitmap = getDrawableFromFileName(imageFileName, false);
		}
		return bitmap;
	}
	
	/**
	 * Same as the photo lookup, but it reads the entry THUMBS_FOLDER + THUMBS_ + id and falls back
	 * to the thumbnail placeholder.
	 */
	public static Bitmap getIconBitmap(String imageId) {
		Bitmap bitmap=null;
		if(imageId == null) {
			Log.e(LOG_TAG, "no thumb for id " + imageId);
			bitmap = thumbPlaceHolder;
		}
		else {
			String imageFileName = Config.THUMBS_FOLDER + Config.THUMBS_ + imageId;
			bitmap = getDrawableFromFileName(imageFileName, true);
		}
		return bitmap;
	}
	
	/**
	 * Central decoder that every bitmap getter uses. IOException and OutOfMemoryError return the
	 * placeholder at once, and the finally block still closes the stream on those early returns.
	 */
	private static Bitmap getDrawableFromFileName(String filename, boolean isThumb) {
		Bitmap b = null;
		Log.i(LOG_TAG, "Reading from zip: " + filename);
		InputStream is = null;
		try {
			is = getInputStream(filename);
			b = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.e(LOG_TAG, "filename io error: ", e);
			b = getPlaceHolderDrawable(isThumb);
			return b;
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "OutOfMemoryError " + e);
			b = getPlaceHolderDrawable(isThumb);
			return b;
		}
		finally {
			// is stays null when getInputStream threw, so there is nothing to close.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "InputStream not closed, IOException " + e);
				}
			}
		}
		
		// BitmapFactory returns null for data it cannot decode, so a corrupt or non-image entry
		// also gets the placeholder.
		if(b == null){
			Log.e(LOG_TAG, "Bitmap is null");
			b = getPlaceHolderDrawable(isThumb);
		}
		return b;
	}
	
	private static Bitmap getPlaceHolderDrawable(boolean isThumb) {
		return isThumb ? thumbPlaceHolder : imagePlaceHolder;
	}
	
	
	/**
	 * Map icons are PNG entries named from the folder, the ICON_ prefix, the class number and the
	 * _PNG suffix; any other request goes to the JPG popup image.
	 */
	public static Bitmap getMKSIconBitmap(boolean isMapIcon, int featureClass){
		Bitmap bitmap=null;
		if(isMapIcon){
			String imageFileName = Config.MULTIACCESS_ICONS_FOLDER + Config.ICON_ + featureClass + Config._PNG;
			bitmap = getDrawableFromFileName(imageFileName, true);
		} else {
			bitmap = getMKSPopupBitmap(featureClass);
		}
		return bitmap;
	}
	
	
	/**
	 * The popup name has no prefix, only the folder, the class number and _JPG. isThumb is true,
	 * so a failure returns the thumbnail placeholder.
	 */
	public static Bitmap getMKSPopupBitmap(int featureClass){
		Bitmap bitmap=null;
		String imageFileName = Config.MULTIACCESS_ICONS_FOLDER + featureClass + Config._JPG;
		bitmap = getDrawableFromFileName(imageFileName, true);
		return bitmap;
	}
	
	
	/**
	 * Drawings, like maps, fall back to the thumbnail placeholder rather than the full-image one.
	 */
	public static Bitmap getDrawingBitmap(String drawingFile){
		Bitmap bitmap=null;
		String imageFileName = Config.DRAWINGS_FOLDER + drawingFile;
		bitmap = getDrawableFromFileName(imageFileName, true);
		return bitmap;
	}
	
	
	public static Bitmap getMapsBitmap(String mapFile){
		Bitmap bitmap=null;
		String imageFileName = Config.MAPS_FOLDER + mapFile;
		bitmap = getDrawableFromFileName(imageFileName, true);
		return bitmap;
	}
	
	
	/**
	 * Turning a missing archive into an IOException lets callers handle it on the same path as a
	 * real read error.
	 */
	private static InputStream getInputStream(String filename) throws IOException {
		if(zipResourceFile == null) throw new IOException();
		return zipResourceFile.getInputStream(filename);
	}
	
	/**
	 * Unlike the bitmap getters, this returns null on failure. The caller owns the returned stream
	 * and has to close it.
	 */
	public static InputStream getThumbInputStream(String filename) {
		InputStream is = null;
		try {
			is = getInputStream(Config.THUMBS_FOLDER + Config.THUMBS_ + filename);
		} catch (IOException e) {
			Log.e(LOG_TAG, "filename io error: ", e);
		}
		return is;
	}
	
	public static InputStream getDrawFileInputStream(String filename) {
		InputStream is = null;
		try {
			is = getInputStream(Config.DRAWINGS_FOLDER + filename);
		} catch (IOException e) {
			Log.e(LOG_TAG, "filename io error: ", e);
		}
		return is;
	}
	
	public static InputStream getMapInputStream(String filename) {
		InputStream is = null;
		try {
			is = getInputStream(Config.MAPS_FOLDER + filename);
		} catch (IOException e) {
			Log.e(LOG_TAG, "filename io error: ", e);
		}
		return is;
	}

}

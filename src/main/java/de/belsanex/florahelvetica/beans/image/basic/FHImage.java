/*
 * Base of a serialisable observation photo, known only by its file name. Subclasses say whether
 * the file is on SD and load the bitmap.
 */
package de.belsanex.florahelvetica.beans.image.basic;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A photo of an observation, known by its file name. Subclasses tell where the file lives and
 * how its bitmap is loaded.
 */
public abstract class FHImage implements Serializable {

	private static final long serialVersionUID = -6513084536226317049L;

	/**
	 * Protected so subclasses can build file paths from it.
	 */
	protected String fileName;

	protected FHImage(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public abstract boolean isImageInSD();

	public abstract Bitmap getBitmap(Context context);
}

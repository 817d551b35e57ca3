/*
 * Stores a filter manager with Java object serialization in one file per FilterMode under the
 * database directory, and restores it into the matching manager singleton. saveFilter writes the
 * object, readFilterFromSD reads it back and passes it to initFilter, and isFilterExists lets
 * callers check for a saved file first. I/O and class errors are logged and not rethrown, so a
 * failed save or read leaves the in-memory filter state as it was.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;
import android.util.Log;

import de.belsanex.florahelvetica.activities.FilterActivity.FilterMode;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.filter.FilterManager;
import de.belsanex.florahelvetica.service.filter.FullMKSFilterManager;
import de.belsanex.florahelvetica.service.filter.MKSFilterManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeService {
	private static final String TAG = "SerializeService";

	public static void saveFilter(Context context, FilterManager filterManager, FilterMode filterMode) {
		FileOutputStream fileOut = null;
		try {
			// Opening the stream truncates any earlier file for the same mode.
			fileOut = new FileOutputStream(getFileName(context, filterMode));
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			// The FilterManager and everything it references must be Serializable, or writeObject
			// throws NotSerializableException, which is an IOException and is logged below.
			out.writeObject(filterManager);
			out.close();
			fileOut.close();
		} catch (IOException i) {
			Log.e(TAG, "Write file IOException: " + i);
		} finally {
			// Releases the file also when the write failed; a second close does nothing.
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException i) {
					Log.e(TAG, "Close file IOException: " + i);
				}
			}
		}
	}

	private static String getFileName(Context context, FilterMode filterMode) {
		String fileName = new String();
		switch(filterMode){
		case ARTEN:
			fileName = Config.FILTER_ARTEN;
			break;
		case MKS:
			fileName = Config.FILTER_MKS;
			break;
		case FULL_MKS:
			fileName = Config.FILTER_FULL_MKS;
			break;
		default:
			break;
		}
		// Joined with no separator, so the database path must already end with one.
		return Utils.getDBPath(context) + fileName;
	}
	
	private static void initFilter(Context context, FilterMode filterMode, FilterManager filter) {
		switch(filterMode){
		case ARTEN:
			// Each mode replaces the state of its own singleton; MKS and FULL_MKS also have
			// DataManager store the refreshed filter string.
			FilterManager.getInstance(context).setInstance(filter);
			break;
		case MKS:
			MKSFilterManager.getInstance(context).setInstance(filter);
			DataManager.getInstance(context).saveMultiaccessFilterString();
			break;
		case FULL_MKS:
			FullMKSFilterManager.getInstance(context).setInstance(filter);
			DataManager.getInstance(context).saveFullMultiaccessFilterString();
			break;
		default:
			break;
		}
	}

	public static void readFilterFromSD(Context context, FilterMode filterMode) {
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(getFileName(context, filterMode));
			ObjectInputStream in = new ObjectInputStream(fileIn);
			// The stored object may be any FilterManager subclass written by saveFilter; a stored
			// class that cannot be resolved raises ClassNotFoundException, and initFilter is then
			// skipped.
			FilterManager filter = (FilterManager) in.readObject();
			initFilter(context, filterMode, filter);
			in.close();
			fileIn.close();
		} catch (IOException i) {
			Log.e(TAG, "Read file IOException: " + i);
		} catch (ClassNotFoundException c) {
			Log.e(TAG, "Read file ClassNotFoundException: " + c);
		} finally {
			// Releases the file also when the header or the object could not be read.
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException i) {
					Log.e(TAG, "Close file IOException: " + i);
				}
			}
		}
	}

	public static boolean isFilterExists(Context context, FilterMode filterMode) {
		// Checks only that the file is present, not that it can be deserialized.
		final File file = new File(getFileName(context, filterMode));
		if (file.exists())
			return true;
		return false;
	}
}

/*
 * Builds the device state the field guide expects before it starts. placeExpansionFile writes the
 * expansion file that the store would have placed: the entries of the bundled asset archive,
 * stored uncompressed, followed by a zero-filled entry. That entry pads the archive to exactly the
 * file size the XAPK entry declares, and it is left as a hole of a sparse file. initFieldGuide
 * resets the singletons and settings, makes background tasks run inline, copies the expansion file
 * and loads the app data, in that order. reportFreeStorage makes the Robolectric StatFs report
 * this machine's free space for the data directory.
 */
package de.belsanex.florahelvetica.activities;

import android.content.Context;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.Helpers;

import de.belsanex.florahelvetica.Singletons;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.expansion.ExpansionDownloadUtils;
import de.belsanex.florahelvetica.service.expansion.ExpansionUtils;
import de.belsanex.florahelvetica.service.expansion.XAPKFile;
import de.belsanex.florahelvetica.service.persistence.DatabaseHelper;
import de.belsanex.florahelvetica.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the device and the store provide before the field guide starts: the expansion file the store
 * would have downloaded (the placeholder archive the build puts into the assets, padded by a stored
 * entry of zeros to the exact size the store declares) and the free space of the data partition.
 */
public class FieldGuideDevice {

	/**
	 * Name of the asset archive whose entries go into the expansion file.
	 */
	private static final String ASSET = "main.15.ch.elvinix.meldeapp.obb";
	/**
	 * Name of the entry that pads the archive to its declared size.
	 */
	private static final String PADDING = "PADDING";
	/**
	 * Fixed modification time for every entry, so that both writes of the archive produce headers
	 * of the same length.
	 */
	private static final long TIME = 946684800000L;

	/** Writes the expansion file where the store puts it; the padding is a hole in a sparse file. */
	public static File placeExpansionFile(Context context) throws IOException {
		// Only the first XAPK entry is written.
		XAPKFile xapk = ExpansionDownloadUtils.getXapks()[0];
		File obb = new File(Helpers.generateSaveFileName(context,
				Helpers.getExpansionAPKFileName(context, xapk.mIsMain, xapk.mFileVersion)));
		obb.getParentFile().mkdirs();

		ByteArrayOutputStream unpadded = new ByteArrayOutputStream();
		// A first write with an empty padding entry gives the size of everything except the
		// padding. An empty entry has CRC 0, which matches the 0 passed here.
		writeArchive(context, unpadded, 0, 0, null);
		// The padding fills the gap to the declared size. For example, an unpadded archive of
		// 1,000 bytes and a declared size of 5,000 give 4,000 bytes of padding.
		long padding = xapk.mFileSize - unpadded.size();

		final RandomAccessFile file = new RandomAccessFile(obb, "rw");
		try {
			// Discards any earlier file, so that the bytes skipped over later read as zeros rather
			// than as old content.
			file.setLength(0);
			// Flag that writeArchive sets while the padding is being written.
			final boolean[] hole = { false };
			OutputStream out = new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					// Single bytes are always written. Only array writes can fall into the hole.
					file.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// While the flag is set, the pointer is moved past the bytes instead of
					// writing them, which leaves a hole that reads as zeros.
					if (hole[0]) {
						file.seek(file.getFilePointer() + len);
					} else {
						file.write(b, off, len);
					}
				}
			};
			// Same archive as the first write, but with the real padding size and CRC. Its length
			// is therefore the declared size.
			writeArchive(context, out, padding, zeroCrc(padding), hole);
			// Fixes the file length at the end of the central directory just written.
			file.setLength(file.getFilePointer());
		} finally {
			file.close();
		}
		return obb;
	}

	/**
	 * The state the splash leaves behind, for tests of the screens after it: the field guide
	 * (Config.INFO_FLORA_APP false), fresh singletons, the expansion file copied as the mini
	 * version does it and the app data initialised by DataManager.initDaten.
	 */
	public static void initFieldGuide(Context context) throws Exception {
		// Resets the singletons before DataManager.getInstance below, so the data is loaded into
		// new instances.
		freshSingletons();
		// background tasks run on the calling thread; their results wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FileUtils.copyExpansionFileForMiniVersionToSD(context);
		// Loads the app data once the expansion file is in place.
		DataManager.getInstance(context).initDaten();
	}

	/** The app's singletons outlive a test; the field guide starts with none of them. */
	public static void freshSingletons() throws Exception {
		Singletons.forget(DataManager.class, DatabaseHelper.class, BillingManager.class);
		// Drops the opened expansion archive, so the next access opens the new file.
		ExpansionUtils.zipResourceFile = null;
		// False selects the field guide rather than the other app variant.
		Config.INFO_FLORA_APP = false;
	}

	/** Robolectric's StatFs reports nothing free unless told: report what this machine has. */
	public static void reportFreeStorage() {
		// Counts the usable space of the temp directory in blocks of 4096 bytes, capped at
		// Integer.MAX_VALUE because registerStats takes ints. For example, 100 GiB gives
		// 26,214,400 blocks.
		long blocks = Math.min(Integer.MAX_VALUE, new File(System.getProperty("java.io.tmpdir")).getUsableSpace() / 4096);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) blocks, (int) blocks);
	}

	/** The asset's entries, stored, then the padding entry; hole[0] is true while the padding is written. */
	private static void writeArchive(Context context, OutputStream out, long padding, long paddingCrc, boolean[] hole) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		ZipInputStream asset = new ZipInputStream(context.getAssets().open(ASSET));
		for (ZipEntry in; (in = asset.getNextEntry()) != null;) {
			byte[] data = readAll(asset);
			CRC32 crc = new CRC32();
			crc.update(data);
			ZipEntry entry = new ZipEntry(in.getName());
			// STORED entries need their size and CRC set before putNextEntry, so each entry is
			// first read in full and its CRC computed.
			entry.setMethod(ZipEntry.STORED);
			entry.setTime(TIME);
			entry.setSize(data.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(data);
			zip.closeEntry();
		}
		asset.close();

		ZipEntry entry = new ZipEntry(PADDING);
		entry.setMethod(ZipEntry.STORED);
		entry.setTime(TIME);
		// The padding entry needs its size and CRC set up front as well. The CRC comes from
		// zeroCrc, because the entry's bytes are all zeros even where they are skipped on disk.
		entry.setSize(padding);
		entry.setCrc(paddingCrc);
		zip.putNextEntry(entry);
		if (hole != null) {
			// From here on, the array writes that pass through the zip stream are the padding's
			// zeros, which the caller's stream turns into a hole.
			hole[0] = true;
		}
		byte[] zeros = new byte[1 << 20];
		for (long left = padding; left > 0; left -= zeros.length) {
			// Writes the padding in chunks of at most 1 MiB (1 << 20 bytes); the last chunk is the
			// remainder.
			zip.write(zeros, 0, (int) Math.min(zeros.length, left));
		}
		if (hole != null) {
			// Cleared before closeEntry and finish, so the central directory is written as real
			// bytes.
			hole[0] = false;
		}
		zip.closeEntry();
		zip.finish();
	}

	/**
	 * CRC-32 of length zero bytes, computed 1 MiB at a time so a large length needs no large
	 * array. A length of 0 gives 0.
	 */
	private static long zeroCrc(long length) {
		CRC32 crc = new CRC32();
		byte[] zeros = new byte[1 << 20];
		for (long left = length; left > 0; left -= zeros.length) {
			crc.update(zeros, 0, (int) Math.min(zeros.length, left));
		}
		return crc.getValue();
	}

	/**
	 * Reads the stream until the end, which read reports with -1, and returns all the bytes.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}

/*
 * Builds a small zip at the path where this package's expansion file is looked up
 * (main.15.<package>.obb under Android/obb), then reads it back through ExpansionUtils. The zip
 * holds one entry under MAPS/, and getMapInputStream is asked both for that entry and for a name
 * not in the archive. init is called only after the zip has been written.
 */
package de.belsanex.florahelvetica.service.expansion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Entries of the expansion file read through ZipResourceFile. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionUtilsTest {

	@Test
	public void readsAnEntryOfTheExpansionFileAndNullForAMissingOne() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String pkg = context.getPackageName();
		// The directory and file name have to match what ExpansionUtils.init looks up, package
		// name included.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.15." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		byte[] map = "karte".getBytes("UTF-8");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
		// getMapInputStream is given a bare file name while the entry sits under MAPS/, so the
		// lookup must add that prefix.
		zip.putNextEntry(new ZipEntry("MAPS/104.png"));
		zip.write(map);
		zip.close();

		ExpansionUtils.init(context);

		InputStream in = ExpansionUtils.getMapInputStream("104.png");
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// Reads byte by byte until -1, so the whole entry is compared and not just its first
		// block.
		for (int b; (b = in.read()) != -1;) {
			read.write(b);
		}
		assertArrayEquals(map, read.toByteArray());
		// A name that is not in the archive gives null rather than an exception.
		assertNull(ExpansionUtils.getMapInputStream("108.png"));
	}
}

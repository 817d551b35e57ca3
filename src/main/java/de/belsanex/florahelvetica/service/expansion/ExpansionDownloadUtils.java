/*
 * Lists the expansion files to check for: each call returns a new one-element array holding the
 * main file, with its version and byte size from Config.
 */
package de.belsanex.florahelvetica.service.expansion;

import de.belsanex.florahelvetica.config.Config;

/**
 * The expansion files the app expects from the store.
 */
public class ExpansionDownloadUtils {

	/**
	 * Only the main file, the one ExpansionUtils opens (main.15.&lt;package&gt;.obb).
	 */
	public static XAPKFile[] getXapks() {
		return new XAPKFile[] { new XAPKFile(true, Config.EXPANSION_VERSION, Config.EXPANSION_FILE_LENGHT) };
	}
}

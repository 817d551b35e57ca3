/*
 * Immutable record of one expected expansion file; the final public fields are set once in the
 * constructor and read directly.
 */
package de.belsanex.florahelvetica.service.expansion;

/**
 * One expansion file the app needs: main or patch file, its version and its exact size in bytes.
 */
public class XAPKFile {
	public final boolean mIsMain;
	public final int mFileVersion;
	public final long mFileSize;

	public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
		mIsMain = isMain;
		mFileVersion = fileVersion;
		mFileSize = fileSize;
	}
}

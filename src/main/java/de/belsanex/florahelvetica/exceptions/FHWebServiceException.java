/*
 * Checked exception whose Mode tells callers whether a web-service failure came from missing
 * internet or another cause.
 */
package de.belsanex.florahelvetica.exceptions;

public class FHWebServiceException extends Exception {

	public enum Mode {
		NO_INTERNET, UNKNOW;
	}

	private static final long serialVersionUID = 6236680387785099374L;

	private Mode mode;

	public FHWebServiceException(Mode mode) {
		this.mode = mode;
	}

	public boolean noInternetException() {
		return mode.equals(Mode.NO_INTERNET);
	}
}

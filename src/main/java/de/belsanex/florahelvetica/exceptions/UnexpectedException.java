/*
 * Checked exception for unexpected failures, with or without a detail message passed to Exception.
 */
package de.belsanex.florahelvetica.exceptions;

public class UnexpectedException extends Exception {

	public UnexpectedException(String detailMessage) {
		super(detailMessage);
	}

	public UnexpectedException() {
		super();
	}

	private static final long serialVersionUID = 5219319325555338533L;

}

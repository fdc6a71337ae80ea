/*
 * Checked exception carrying an optional message; neither constructor adds anything else.
 */
package com.obtanor.atworkseries.fragment.backup;

public class DropboxAuthException extends Exception {

	public DropboxAuthException() {
	}

	public DropboxAuthException(String message) {
		super(message);
	}
}

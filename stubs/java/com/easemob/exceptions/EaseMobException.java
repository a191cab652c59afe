// Stands in for Easemob 2's EaseMobException; this project's own stand-in in stubs/.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}

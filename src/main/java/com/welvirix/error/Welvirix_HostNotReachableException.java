/*
 * Checked exception thrown by the event calls' runCall, holding a message and an optional
 * replacement stack trace.
 */
package com.welvirix.error;

public class Welvirix_HostNotReachableException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public Welvirix_HostNotReachableException(String message,StackTraceElement[] stackTrace) {
		super(message);
		if (stackTrace!=null)
			this.setStackTrace(stackTrace);
	}
}

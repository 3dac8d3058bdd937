/*
 * Checked exception whose message is built from a fixed text around the given method name, stating
 * that the method ran before the SDK was initialized.
 */
package com.welvirix.error;

public class Welvirix_NotInitializationException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public Welvirix_NotInitializationException(String methodName){
		super("Error: Trying to call Welvirix method "+methodName+ " method without a previous initialization of the SDK");

	}

}

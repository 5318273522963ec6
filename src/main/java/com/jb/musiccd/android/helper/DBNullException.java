/*
 * Checked exception that DBhelperManager throws when an app record, or one of its required text
 * fields, is null before storing.
 */
package com.jb.musiccd.android.helper;

public class DBNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBNullException() {
		super();
	}
	
	public DBNullException(String name, Throwable cause) {
		super(name,cause);
	}
	public DBNullException(String name) {
		super(name);
	}
	public DBNullException(Throwable throwable) {
		super(throwable);
	}
}

/*
 * Checked exception that carries only a message, with no cause.
 */
package com.obnerel.commonsurport.exception;

public class CacheException extends Exception {

	public CacheException(String message) {
		super(message);
	}
}

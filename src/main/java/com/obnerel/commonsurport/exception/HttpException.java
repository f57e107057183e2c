/*
 * Checked exception that carries only a message, with no cause.
 */
package com.obnerel.commonsurport.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}

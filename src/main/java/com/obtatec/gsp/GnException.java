/*
 * A checked exception with only a message; callers must catch or declare it.
 */
package com.obtatec.gsp;

/**
 * 平台业务异常，描述交给回调的onError
 */
public class GnException extends Exception {

	private static final long serialVersionUID = 1L;

	public GnException(String message) {
		super(message);
	}
}

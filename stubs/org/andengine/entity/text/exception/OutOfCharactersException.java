/*
 * Stand-in for AndEngine's OutOfCharactersException (org.andengine), which can't be had here:
 * thrown when a Text is given more characters than it was made to hold.
 */
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
	public OutOfCharactersException(String pMessage) {
		super(pMessage);
	}
}

package com.bravanor.andengine.util;

/**
 * A saved value does not match its checksum: the save was changed outside the game.
 */
public class GameStateCheckException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}

package com.bravanor.andengine.util;

/** Thrown when the engine (and so the camera) does not exist yet. */
public class NoEngineException extends Exception {
	public NoEngineException() {
		super("No engine");
	}
}

package com.bravanor.andengine.util;

import com.bravanor.andengine.entity.ui.BaseButton;

/** A tap on a button, handed to its scene's manageDifferedEvent on the next tick. */
public class DifferedEvent {
	private final int id;
	private final BaseButton source;

	public DifferedEvent(int id, BaseButton source) {
		this.id = id;
		this.source = source;
	}

	public int getId() {
		return id;
	}

	public BaseButton getSource() {
		return source;
	}

	public Object getObject() {
		return source.getObject();
	}
}

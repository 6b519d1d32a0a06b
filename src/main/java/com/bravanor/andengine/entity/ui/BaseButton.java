package com.bravanor.andengine.entity.ui;

import com.bravanor.andengine.GameManager;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;

/**
 * A tappable area whose taps reach its listener scene's manageDifferedEvent with its event id. It
 * is one of the scene's touch areas while attached. A selectable button (a toggle or a tab) keeps
 * its selected state; on any other, selected is a short highlight.
 */
public class BaseButton extends Rectangle {
	private static final int HIGHLIGHT_TICKS = 8;

	private final int eventId;
	private final Scene listener;
	private int eventTouchZ = 0;
	private Object object;
	private long uId;
	private boolean selected, selectable, disabled;
	private int highlight;

	public BaseButton(int eventId, Scene listener, float x, float y, float w, float h) {
		super(x, y, w, h, GameManager.getInst().getVertexBufferObjectManager());
		this.eventId = eventId;
		this.listener = listener;
	}

	public int getEventId() {
		return eventId;
	}

	/** Of the buttons under one tap, the one with the highest value gets the event. */
	public void setEventTouchZ(int z) {
		eventTouchZ = z;
	}

	public int getEventTouchZ() {
		return eventTouchZ;
	}

	public void setObject(Object o) {
		object = o;
	}

	public Object getObject() {
		return object;
	}

	public void setUId(long id) {
		uId = id;
	}

	public long getUId() {
		return uId;
	}

	public void setSelectable(boolean b) {
		selectable = b;
	}

	public void setSelected(boolean b) {
		selected = b;
		highlight = HIGHLIGHT_TICKS;
		onStateChanged();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDisabled(boolean b) {
		disabled = b;
		onStateChanged();
	}

	public boolean isDisabled() {
		return disabled;
	}

	/** Redraws the look after selected or disabled changed. */
	protected void onStateChanged() {
	}

	public void unregisterTouchArea() {
		listener.unregisterTouchArea(this);
	}

	@Override
	public void onAttached() {
		super.onAttached();
		listener.registerTouchArea(this);
	}

	@Override
	public void onDetached() {
		unregisterTouchArea();
		super.onDetached();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (selected && !selectable && --highlight <= 0) {
			setSelected(false);
		}
	}
}

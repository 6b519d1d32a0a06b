/*
 * Draws one casino wheel segment, whose texture is picked by its number ("casino_" plus seg) and
 * which is centred horizontally at the given y. getSegType maps the segment number to a colour
 * class. setBaseColour and setHiColour both tint the sprite from that class; the highlight version
 * also enlarges it by 9% and makes it fully opaque, and the base version restores scale 1 and
 * alpha 0.68.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;

import org.andengine.entity.sprite.Sprite;

public class CasinoSprite extends Sprite {
	
	public enum SegType {
		Gold, Red, Green, Blue, Black
	};

	private short	seg;
	
	public static int SIZE = LAF.mInt(320);
	
	
	public CasinoSprite(float y, short seg) {
		// The x value centres the SIZE-wide sprite on the camera; for example, a camera width of
		// 480 and a SIZE of 320 give x = 80.
		super((GameManager.getInst().getCameraWidth()-SIZE)/2f, y, AssetManager.getInst().getTextureRegion("casino_"+seg), GameManager.getInst().getVertexBufferObjectManager());
		this.seg = seg;
		setRotation(-101.25f);
		setBaseColour();
	}
	
	public void setBaseColour() {
		setScale(1f);
		setAlpha(0.68f);
		
		// The switch covers all five SegType values, so every segment gets a tint; setHiColour
		// uses the same mapping with brighter values.
		switch(getSegType(seg)) {
		case Gold:
			setColor(0.75f,0.75f,0.05f);
			break;
		case Black:
			setColor(0.15f,0.15f,0.15f);
			break;
		case Red:
			setColor(0.75f,0.05f,0.05f);
			break;
		case Green:
			setColor(0.05f,0.75f,0.05f);
			break;
		case Blue:
			setColor(0.05f,0.05f,0.75f);
			break;
		}
	}
	
	public void setHiColour() {
		setScale(1.09f);
		setAlpha(1f);
		
		switch(getSegType(seg)) {
		case Gold:
			setColor(1f,1f,0.3f);
			break;
		case Black:
			setColor(0.45f,0.45f,0.45f);
			break;
		case Red:
			setColor(1f,0.3f,0.3f);
			break;
		case Green:
			setColor(0.3f,1f,0.3f);
			break;
		case Blue:
			setColor(0.3f,0.3f,1f);
			break;
		}
	}
	
	// odd segments carry a colour, all others are blue
	public static SegType getSegType(short seg) {
		// Segment 1 is Gold, 9 is Black, 5 and 13 are Red, and 3, 7, 11 and 15 are Green; any
		// other value, including even numbers and odd numbers above 15, falls through to Blue.
		switch(seg) {
		case 1:
			return SegType.Gold;
		case 3:
			return SegType.Green;
		case 5:
			return SegType.Red;
		case 7:
			return SegType.Green;
		case 9:
			return SegType.Black;
		case 11:
			return SegType.Green;
		case 13:
			return SegType.Red;
		case 15:
			return SegType.Green;
		}
		return SegType.Blue;
	}
}

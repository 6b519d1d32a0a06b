/*
 * Builds a pooled explosion effect from two ExplodeSprite layers. reset places both layers at a
 * point with a starting colour, scale and alpha, and each update then grows, spins and fades them
 * according to a tick counter. Quick mode runs the animation at double rate and becomes recyclable
 * after 15 ticks instead of 30. Instances come from a lazily created static pool, and resetPool
 * drops that pool.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.entity.IPoolable;

import org.andengine.entity.Entity;
import org.andengine.util.adt.pool.GenericPool;

public class ExplodeEntity extends Entity implements IPoolable<ExplodeEntity>{

	ExplodeSprite sp1, sp2;
	long tick = 0;
	boolean quick = false;
	
	/**
	 * Creates both sprite layers once; they are kept across recycles and only repositioned and
	 * restyled by reset.
	 */
	ExplodeEntity() {
		super();
		attachChild(sp1 = new ExplodeSprite(0, 0, 2));
		attachChild(sp2 = new ExplodeSprite(0, 0, 1));
	}
	
	/**
	 * Call this on every reuse, because it zeroes tick and clears quick; call setQuick after
	 * reset, since reset sets quick back to false.
	 */
	public void reset(float x, float y, float size) {
		sp1.setPosition(x, y);
		sp1.setColor(1f, 0.1f, 0.1f);
		sp1.setScale(0.5f*size);
		sp1.setAlpha(0.5f);
		
		sp2.setPosition(x, y);
		sp2.setColor(0.9f, 0.7f, 0.1f);
		sp2.setScale(0.1f*size);
		sp2.setAlpha(0.5f);
		
		tick = 0;
		quick = false;		
	}
	
	public void setQuick(boolean quick) {
		this.quick = quick;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// tick counts update calls rather than seconds, so the animation speed follows the frame
		// rate.
		tick++;
		
		if( quick ) {
			// In quick mode, the outer sprite grows by 0.1 per tick for ticks 1 to 4, then shrinks
			// by 0.1 and loses 0.04 alpha per tick; starting from alpha 0.5, it fades to about
			// zero after roughly 12 more ticks.
			if( tick < 5 ) {
				sp1.setScale(sp1.getScaleX() + 0.1f);
			} else {
				sp1.setScale(sp1.getScaleX() - 0.1f);
				sp1.setAlpha(sp1.getAlpha() - 0.04f);
			}
			sp1.setRotation(sp1.getRotation() + 2f);
			
			sp2.setScale(sp2.getScaleX() + 0.04f);
			sp2.setRotation(sp2.getRotation() + 4);
			if( tick > 11 )
				sp2.setAlpha(sp2.getAlpha() - 0.06f);
		} else {
			// In normal mode, the outer sprite grows for ticks 1 to 9, then shrinks and loses 0.02
			// alpha per tick; the inner sprite starts fading only after tick 22.
			if( tick < 10 ) {
				sp1.setScale(sp1.getScaleX() + 0.05f);
			} else {
				sp1.setScale(sp1.getScaleX() - 0.05f);
				sp1.setAlpha(sp1.getAlpha() - 0.02f);
			}
			sp1.setRotation(sp1.getRotation() + 1f);
			
			sp2.setScale(sp2.getScaleX() + 0.02f);
			sp2.setRotation(sp2.getRotation() + 2);
			if( tick > 22 )
				sp2.setAlpha(sp2.getAlpha() - 0.03f);
		}
	}
	
	//--------------------------------------------------------------------
	// pooling
	//--------------------------------------------------------------------
	private static ExplodeEntityPool pool; 
	public static class ExplodeEntityPool extends GenericPool<ExplodeEntity> {

		@Override
		protected ExplodeEntity onAllocatePoolItem() {
			return new ExplodeEntity();
		}
		
	}
	
	/**
	 * Creates the pool on first use; after resetPool, the next call builds a fresh pool.
	 */
	public static GenericPool<ExplodeEntity> getPool() {
		if( pool == null )
			pool = new ExplodeEntityPool();
		return pool;
	}
	
	public static void resetPool() {
		pool = null;
	}

	@Override
	public void recycle() {
		// recycle uses whichever pool the static field holds at that moment; with no pool (never
		// created, or cleared by resetPool), the entity is not recycled.
		if( pool != null )
			pool.recyclePoolItem(this);
	}

	@Override
	public boolean isRecycleable() {
		// Returns true once the animation has run past its length: more than 15 ticks in quick
		// mode, more than 30 otherwise.
		return quick ? (tick>15) : (tick>30);
	}
}

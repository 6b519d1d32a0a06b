/*
 * Draws a full-width experience bar: a faint child strip spanning the camera width, and this
 * rectangle, whose width shows progress from the current level's XP threshold toward the next. A
 * "Level N" label sits on top. The constructor builds the children and calls update once; update
 * must run again for the bar to show later XP or level changes.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.spaceunltd.game.world.World;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;

public class XPBarEntity extends Rectangle
{
	World world;
	Text levelText;
	
	public XPBarEntity( World world )
	{
		// Width starts at zero and update sets it; the height is one standard GUI font line plus
		// 2.
		super( 0, 0, 0, LAF.FONT_GUI_STD_H + 2, 
				GameManager.getInst().getVertexBufferObjectManager() );
		
		this.world = world;
		
		setAlpha( 0.75f );
		setColor( LAF.TEXT_COLOR[ 0 ], LAF.TEXT_COLOR[ 1 ], LAF.TEXT_COLOR[ 2 ] );

		Rectangle bkgd = new Rectangle( 0, 0, GameManager.getInst().getCameraWidth(), LAF.FONT_GUI_STD_H + 2, 
				GameManager.getInst().getVertexBufferObjectManager() );
		bkgd.setAlpha( 0.40f );
		bkgd.setColor( LAF.TEXT_COLOR[ 0 ], LAF.TEXT_COLOR[ 1 ], LAF.TEXT_COLOR[ 2 ] );		

		attachChild( bkgd );
		
		// Capacity 9 fits "Level " plus a level of up to three digits.
		levelText = new Text( LAF.PAD_X, 0, 
			AssetManager.getInst().getFont( "gui_std" ), "", 9,
			GameManager.getInst().getVertexBufferObjectManager() );
		attachChild( levelText );

		update();
	}

	public void update()
	{
		float w = GameManager.getInst().getCameraWidth();
		int level = world.getPlayer().getLevel();
		
		long xp_min = world.getPlayer().getXpForLevel( level );
		long xp_max = world.getPlayer().getXpForLevel( level + 1 );
		
		// Pixels per XP point across this level's span: for width 800 and thresholds 1000 and 1400
		// this is 2, so 1100 XP gives a width of 200.
		float xp_w = w / (float) ( xp_max - xp_min );
		setWidth( xp_w * (float) ( world.getPlayer().getXp() - xp_min ) );
		
		levelText.setText( "Level " + level );
	}
}

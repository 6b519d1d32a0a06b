/*
 * Builds the title screen in one of three modes: a load error, a loading message, or the main menu
 * over a scrolling background. In menu mode the constructor starts a thread to wait for the Google
 * Play connection, then shows the menu built lazily by getMenuScene as a child scene.
 * onMenuItemClicked maps each menu item's id to a new scene, and the switch is queued for the next
 * engine tick rather than made inside the click callback.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.scene.BaseTitleScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.util.NoEngineException;
import com.bravanor.spaceunltd.game.constants.Consts;

import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;

import javax.microedition.khronos.opengles.GL10;

/**********************************************************************
 * CRC Code define title screen for this game.
 * <p>
 *
 **********************************************************************/

public class TitleScene extends BaseTitleScene implements MenuScene.IOnMenuItemClickListener {
	
	/**
	 * Item ids are only compared in onMenuItemClicked, so the gaps between the values do not
	 * matter, but each id must stay unique.
	 */
	static final int		MENU_PLAY 				= 0;
	static final int		MENU_STATS				= 4;
	static final int		MENU_OPTIONS			= 5;
	static final int		MENU_HELP				= 6;
	static final int		MENU_BUY				= 7;
	
	//--------------------------------------------------------------------
	public TitleScene(TitleMode mode) {
		// The base class gets the plain background colour, which is all the loading and error
		// modes show; only menu mode replaces it with the scrolling image.
		super(Consts.BG_COLOR);
		
		if (mode == TitleMode.LoadError) {
			attachLoadError();
		} else if (mode == TitleMode.Loading) {
			attachLoadingMessage();
		} else if (mode == TitleMode.Menu) {
			// Set the background if in menu mode only.
			setBackground(new ScrollingBackground( AssetManager.getInst().getTextureRegion("bg_game"), 1024,1024,1,1));
			
			// Detect if we are connected to google PLAY Services
			new Thread(new WaitForPlayConection()).start();
			
			setChildScene(getMenuScene(), false, false, false);
		}
	}
	
	//--------------------------------------------------------------------
	@Override
	public MenuScene getMenuScene() {
		// The menu is built once and cached; when the engine is unavailable nothing is stored, so
		// the next call tries again.
		if (mMenuScene == null) {
			try {
				mMenuScene = new MenuScene(GameManager.getInst().getCamera());
			} catch (NoEngineException e) {
				return null;
			}
			TextMenuItem item = new TextMenuItem(MENU_PLAY, AssetManager.getInst().getFont("gui_menu"), GameManager.getInst().getStringResource(R.string.title_play), getVBOMan());
			// Standard alpha blending, so the font's transparent pixels blend with the background
			// behind the text.
			item.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// The same MENU_COLOR value is used for red, green and blue, which gives each item a
			// grey tone.
			item.setColor(LAF.MENU_COLOR[0], LAF.MENU_COLOR[0], LAF.MENU_COLOR[0]);
			mMenuScene.addMenuItem(item);
			
			item = new TextMenuItem(MENU_STATS, AssetManager.getInst().getFont("gui_menu"), GameManager.getInst().getStringResource(R.string.title_stats), getVBOMan());
			item.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			item.setColor(LAF.MENU_COLOR[0], LAF.MENU_COLOR[0], LAF.MENU_COLOR[0]);
			mMenuScene.addMenuItem(item);
			
			item = new TextMenuItem(MENU_OPTIONS, AssetManager.getInst().getFont("gui_menu"), GameManager.getInst().getStringResource(R.string.title_options), getVBOMan());
			item.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			item.setColor(LAF.MENU_COLOR[0], LAF.MENU_COLOR[0], LAF.MENU_COLOR[0]);
			mMenuScene.addMenuItem(item);
			
			item = new TextMenuItem(MENU_HELP, AssetManager.getInst().getFont("gui_menu"), GameManager.getInst().getStringResource(R.string.title_help), getVBOMan());
			item.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			item.setColor(LAF.MENU_COLOR[0], LAF.MENU_COLOR[0], LAF.MENU_COLOR[0]);
			mMenuScene.addMenuItem(item);
			
			
			// The buy item is added only when billing is supported, so MENU_BUY can only be
			// clicked on those devices.
			if (GameManager.getInst().isSupportBilling()) {
				item = new TextMenuItem(MENU_BUY, AssetManager.getInst().getFont("gui_menu"), GameManager.getInst().getStringResource(R.string.title_buy), getVBOMan());
				item.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				item.setColor(LAF.MENU_COLOR[0], LAF.MENU_COLOR[0], LAF.MENU_COLOR[0]);	
				mMenuScene.addMenuItem(item);
			}
			
			// Animations are built after all items are added, so they cover the optional buy item
			// as well.
			mMenuScene.buildAnimations();
			mMenuScene.setBackgroundEnabled(false);
			
			mMenuScene.setOnMenuItemClickListener(this);
		}
		return mMenuScene;
	}
	
	//--------------------------------------------------------------------
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		switch(pMenuItem.getID()) {
			case MENU_PLAY:
				// Play opens LoadGameScene instead of starting a game directly.
				GameManager.getInst().setSceneNextTick(new LoadGameScene());
				return true;
			case MENU_OPTIONS:
				GameManager.getInst().setSceneNextTick(new OptionsScene());
				return true;
			case MENU_STATS:
				GameManager.getInst().setSceneNextTick(new StatsScene());
				return true;
			case MENU_HELP:
				GameManager.getInst().setSceneNextTick(new HelpScene());
				return true;
			case MENU_BUY:
				GameManager.getInst().setSceneNextTick(new BuyScene());
				return true;
		}
		// Unknown ids return false to report the click as unhandled.
		return false;
	}
	
	//--------------------------------------------------------------------
	@Override
	protected void onPlaySignin() {}
	//--------------------------------------------------------------------
}
//EOF

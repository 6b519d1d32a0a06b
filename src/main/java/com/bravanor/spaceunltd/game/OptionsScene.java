/*
 * Builds the options screen with a sound-effects checkbox, an ad-type option shown only when the
 * pro product is not owned, and a clear-stats button. Deferred events drive everything: the
 * checkbox toggles and saves its option at once, and the clear-stats button opens a yes/no dialog.
 * While that dialog exists, the yesNoDialog field being non-null makes the scene modal, so every
 * event is consumed and only the confirm or cancel ids act. Confirming clears the stats before the
 * dialog is removed.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.scene.BaseOptionsScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.entity.ui.Checkbox;
import com.bravanor.andengine.entity.ui.YesNoDialogEntry;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.Options;
import com.bravanor.spaceunltd.R;

/**********************************************************************
 * CRC Code define options screen.
 * <p>
 * 
 **********************************************************************/
public class OptionsScene extends BaseOptionsScene {
	
	static final int			EVT_SFX			= 0;
	static final int			EVT_BGANIM		= 1;
	
	/**
	 * Id of the clear-stats button, which opens the confirmation dialog and does not clear
	 * anything by itself.
	 */
	static final int			EVT_CLRSTATS	= 101;
	
	/**
	 * Ids the yes/no dialog fires back: EVT_DO_CLRSTATS for yes, EVT_DO_CANCEL for no.
	 */
	static final int			EVT_DO_CLRSTATS	= 201;
	static final int			EVT_DO_CANCEL	= 202;
	
	/**
	 * Non-null only while the confirmation dialog is attached; manageDifferedEvent uses this to
	 * route events to the dialog.
	 */
	YesNoDialogEntry yesNoDialog = null;
	
	Checkbox					sfxCheck, bgAnimCheck;
	Button						clrStatsButton;
	
	public OptionsScene() {
		setBackground(new ScrollingBackground( AssetManager.getInst().getTextureRegion("bg_game"), 1024,1024, 1.0f,1.0f));
		
		float xstart = LAF.PAD_X;
		// Column positions are fractions of the camera width, e.g. a width of 800 gives 360 and
		// 576.
		float xcol1 = GameManager.getInst().getCameraWidth()*0.45f;
		float xcol2 = GameManager.getInst().getCameraWidth()*0.72f;
		
		float y = FIRST_Y_AFTER_BANNER+LAF.PAD_Y;
		
		y += LAF.PAD_Y*3;
		attachChild(EntityHelper.newText(xstart, y, "gui_std", LAF.TEXT_COLOR, R.string.option_sfx));
		// The checkbox is lifted by a scaled 10 units so it lines up with the label's text.
		sfxCheck = new Checkbox(EVT_SFX, this, xcol1, y-LAF.mFloat(10), LAF.BUTTON_HEIGHT, LAF.BUTTON_HEIGHT);
		// A missing "sfx" option defaults to on.
		sfxCheck.setSelected(Options.getInst().getOptionAsBool("sfx", true));
		attachChild(sfxCheck);
		y = (float) (y + LAF.BUTTON_HEIGHT*0.9);
		
		// The ad type option returns the next free y position.
		if (! GameManager.getInst().ownProduct("spaceunltd_pro")) {
			y = drawAdTypeOption(xstart, xcol1, xcol2, y, "Banner ads display constantly; Interstitial display on dock every 8mins");
		}
		
		//----------------------------------------------------------
		y += LAF.mFloat(180);
		attachChild(clrStatsButton = new Button(EVT_CLRSTATS, this, xstart, y,
				GameManager.getInst().getCameraWidth()-2*xstart,
				AssetManager.getInst().getFont("gui_std"),
				GameManager.getInst().getStringResource(R.string.option_clearstats)));
	}
	
	/****************************************************************************************/
	private void showYesNoDialog(int prompt, int dlgId) {
		// The yes button fires dlgId and the no button fires EVT_DO_CANCEL, so each caller picks
		// the event that confirms its own action.
		attachChild(yesNoDialog = new YesNoDialogEntry(0, this,
				GameManager.getInst().getStringResource(com.bravanor.andengine.R.string.gen_areYouSure),
				GameManager.getInst().getStringResource(prompt),
				GameManager.getInst().getStringResource(com.bravanor.andengine.R.string.gen_yes),
				GameManager.getInst().getStringResource(com.bravanor.andengine.R.string.gen_no),
				dlgId,
				EVT_DO_CANCEL));
		// The HUD is hidden while the dialog is up and shown again in hideYesNoDialog.
		hud.setVisible(false);
	}
	/****************************************************************************************/
	private void hideYesNoDialog() {
		detachChild(yesNoDialog);
		hud.setVisible(true);
		// Clearing the field ends the modal routing in manageDifferedEvent.
		yesNoDialog = null;
	}
	
	/****************************************************************************************/
	@Override
	protected boolean manageDifferedEvent(DifferedEvent pEvent) {
		if (yesNoDialog != null) {
			switch (pEvent.getId()) {
				case EVT_DO_CANCEL:
					hideYesNoDialog();
					break;
					
				case EVT_DO_CLRSTATS:
					doClearStats();
					hideYesNoDialog();
					break;
			}
			// Any other event is swallowed while the dialog is open, so the controls behind it
			// cannot react.
			return true;
		}
		
		switch (pEvent.getId()) {
			case EVT_SFX :
				// The new state is the inverse of the current one; it is stored as the string
				// "true" or "false" and saved immediately.
				boolean on = !sfxCheck.isSelected();
				sfxCheck.setSelected(on);
				Options.getInst().setOption("sfx", ""+on);
				Options.getInst().save();
				return true;
				
			case EVT_CLRSTATS:
				clrStatsButton.setSelected(true);
				showYesNoDialog(R.string.option_clearstats, EVT_DO_CLRSTATS);
				return true;
		}
		return super.manageDifferedEvent(pEvent);
	}
	/****************************************************************************************/
}
//EOF

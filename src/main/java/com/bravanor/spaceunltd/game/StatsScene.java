/*
 * Shows the lifetime player statistics as one labelled row per value, stepping down the page by
 * one text line plus padding. Every row except the last two shows a counter read from Stats as a
 * long. The casino row shows a net amount formatted as money, and the last row compares the
 * measured frame rate with the target in Consts.FPS. buildStatisticsPage clears the page first, so
 * each rebuild replaces the old rows instead of adding to them.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.scene.BaseStatsScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.constants.Consts;
import com.bravanor.spaceunltd.game.util.MoneyUtil;

import java.text.NumberFormat;

/**********************************************************************
 * Define a view for showing stats last on player stats object.
 * <p>
 * 
 **********************************************************************/
public class StatsScene extends BaseStatsScene {
	
	public StatsScene() {
		// The false argument goes to BaseStatsScene; the background is set after the base class
		// has built its part.
		super(false);
		setBackground(new ScrollingBackground( AssetManager.getInst().getTextureRegion("bg_game"), 1024,1024, 1.0f,1.0f));
		sortChildren();
	}
	
	/****************************************************************************************/
	@Override
	protected void buildStatisticsPage() {
		// Removing the old rows first lets the page be rebuilt without duplicating entries.
		page.detachChildren();
		
		float y = PAGE_Y_START;
		// Row spacing is one standard GUI font height plus one vertical pad.
		float incr = LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		
		// Each row pairs a localized label with the stat stored under a short key, converted to
		// text by string concatenation.
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_gamesstarted), ""+
				Stats.getInst().getStatAsLong("GST"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_fuelburn),  ""+
				Stats.getInst().getStatAsLong("FUB"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_goodsbuy),  ""+
				Stats.getInst().getStatAsLong("GOB"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_goodssell), ""+
				Stats.getInst().getStatAsLong("GOS"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_fightswon),  ""+
				Stats.getInst().getStatAsLong("FIW"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_fightslost), ""+
				Stats.getInst().getStatAsLong("FIL"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_fightsrun), ""+
				Stats.getInst().getStatAsLong("FIR"));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_jailtime), ""+
				Stats.getInst().getStatAsLong("JAT"));
		y += incr;
		// Net casino result is wins minus losses, so it can be negative: wins of 500 and losses of
		// 200 show 300, losses of 700 against wins of 200 show -500.
		long amount = Stats.getInst().getStatAsLong("CWN")-Stats.getInst().getStatAsLong("CLS");
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_casinowin),
				MoneyUtil.format(amount));
		y += incr;
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_shipsbought), ""+
				Stats.getInst().getStatAsLong("SPB"));
		y += incr;
		// The default-locale formatter keeps at most one decimal, so a measured 59.87 shows as
		// 59.9 followed by "/" and the target rate.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		String fps = nf.format(GameManager.getInst().getFPSCounter().getFPS());
		addStat(y, GameManager.getInst().getStringResource(R.string.stat_fps), fps+"/"+Consts.FPS);
	}
	/****************************************************************************************/
}
//EOF

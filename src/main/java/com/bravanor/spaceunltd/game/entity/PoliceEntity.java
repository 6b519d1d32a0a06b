/*
 * Shows a police encounter as a HUD overlay whose first page depends on the crime. A high bounty
 * opens a page offering to pay, persuade or go to jail. Smuggling crimes open a page that removes
 * restricted goods, adds a bounty and, for selling, also removes the smuggler's hold. Button
 * presses reach manageDifferedEvent as deferred events, which pay and return to the map, persuade
 * (lowering the bounty, or jailing on failure) or serve jail time and list the skill changes. Each
 * page build first clears the shared page entity, so only one page shows at a time.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

public class PoliceEntity extends HudOverlayEntity
	{
	/**
	 * HighBounty selects the bounty page. The other two values select the smuggling page, and any
	 * value there other than EnterRestricted also costs the smuggler's hold.
	 */
	public enum Crime
		{
		HighBounty, EnterRestricted, SellRestricted
		}

	/**
	 * Ids carried by the buttons' deferred events and matched in manageDifferedEvent.
	 */
	final static int	EVT_PAYBUTTON	= 102;
	final static int	EVT_PURSUADEBUTTON	= 103;
	final static int	EVT_JAILBUTTON	= 104;
	final static int EVT_CONTBUTTON = 105;

	/**
	 * Passed to LogicHelper.pursuadePolice on each attempt and raised on success. It is never
	 * reset, so it counts every success made on this overlay.
	 */
	int pursuade_successes = 0;
	/**
	 * Set when a persuasion fails and passed to getDaysInJail, so the failure can affect the
	 * sentence.
	 */
	boolean pursuade_failed = false;
	
	/**
	 * Bounty shown and charged on the pay page. It is loaded from the player, then replaced by
	 * persuasion results, so it can be lower than the player's stored bounty.
	 */
	long	bounty;
	/**
	 * Row of the bounty text, kept so setBountyText can redraw it in place after a successful
	 * persuasion.
	 */
	float payY;
	Button	contButton;
	Button	payButton;
	Button	pursuadeButton;
	Button	jailButton;
	Text pay1;
	Text pay2;
	
	World	world;
	PlanetRef	planet;
	Player	player;
	Entity	page;
	Crime crime;

	public PoliceEntity(GameScene gs, World world, PlanetRef planet, Crime crime)
		{
		super(gs);
		this.world = world;
		this.planet = planet;
		player = world.getPlayer();
		
		this.crime = crime;
		
		setTitle(R.string.game_hud_police);
		attachChild(page = new Entity());
		
		if (crime == Crime.HighBounty)
			buildPayBountyPage();
		else
			buildCaughtSmugglerPage();
		}

	void buildCaughtSmugglerPage()
		{
		// Clears any earlier page before building this one.
		page.detachChildren();
		float y = Y + LAF.PAD_Y;
		
		// Entering with restricted goods keeps the hold. Otherwise the hold is taken away and an
		// extra line is added, which moves the later rows down by one step.
		if (crime == Crime.EnterRestricted)
			page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_REL_COLOR, "Caught with restrcted goods!"));
		else
			{
			player.getShip().setSmugglerHold(false);
			page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_REL_COLOR, "Caught selling restrcted goods!"));
			y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 4;
			page.attachChild(EntityHelper.newText(LAF.PAD_X, y - LAF.mFloat(2), "gui_menu", LAF.TEXT_COLOR, "Smugglers Hold Lost!"));
			}
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 4;
		Text t = EntityHelper.newText(LAF.PAD_X, y - LAF.mFloat(2), "gui_menu", LAF.TEXT_COLOR, "Restricted Goods Lost!");
		page.attachChild(t);

		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 4;
		
		// This local bounty hides the field. The value returned by removing the restricted goods
		// from the ship is turned into a bounty, and that amount is added to the player's bounty
		// before it is shown.
		long bounty = LogicHelper.bountyForSmuggling(player.getShip().removeRestrictedGoods());
		player.incBounty(bounty);
		
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_menu", LAF.TEXT_COLOR, "Increase bounty:"));
		// The amount goes one menu-font line below its label and is aligned to the right edge of
		// the scene.
		t = EntityHelper.newText(0, y + LAF.FONT_GUI_MENU_H - LAF.mFloat(2), "gui_menu", LAF.TEXT_REL_COLOR, MoneyUtil.format(bounty));
		GameManager.getInst().rightAlignShapeInScene(t, LAF.PAD_X);
		page.attachChild(t);
		
		// The Continue button spans the camera width less padding on both sides, one button height
		// above the bottom.
		y = GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT - LAF.PAD_Y;
		contButton = new Button(EVT_CONTBUTTON, gameScene, LAF.PAD_X, y, GameManager.getInst().getCameraWidth() - (LAF.PAD_X * 2), AssetManager.getInst().getFont("gui_std"), "Continue");
		page.attachChild(contButton);
		}

	void buildPayBountyPage()
		{
		page.detachChildren();
		// The field is reloaded from the player on each build, so reaching this page through
		// Continue uses the bounty just raised for smuggling.
		bounty = player.getBounty();
		
		float y = Y + LAF.PAD_Y;
	
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_REL_COLOR, "The police have caught up with you!"));
	
		float w = LAF.mFloat(150);
		Font font = AssetManager.getInst().getFont("gui_std");
		
		// The pay button is created before setBountyText runs, because that method sets its
		// disabled state. Its position is set once the rows below are laid out.
		payButton = new Button(EVT_PAYBUTTON, gameScene, 0, 0, w, font, R.string.game_hud_police_pay);
	
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		payY = y;
		setBountyText(y);
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 6;
		payButton.setPosition(0, y);
		GameManager.getInst().centerShapeInScene(payButton);
		page.attachChild(payButton);
		
		y += LAF.BUTTON_HEIGHT + LAF.PAD_Y * 3;
		pursuadeButton = new Button(EVT_PURSUADEBUTTON, gameScene, 0, y, w, font, R.string.game_hud_police_pursuade);
		GameManager.getInst().centerShapeInScene(pursuadeButton);
		page.attachChild(pursuadeButton);
		
		y += LAF.BUTTON_HEIGHT + LAF.PAD_Y * 3;
		jailButton = new Button(EVT_JAILBUTTON, gameScene, 0, y, w, font, R.string.game_hud_police_jail);
		GameManager.getInst().centerShapeInScene(jailButton);
		page.attachChild(jailButton);
		
		
		y = GameManager.getInst().getCameraHeight() - LAF.FONT_GUI_STD_H - LAF.PAD_Y;
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, "*Jail time will result in a loss of skills"));
		}

	@Override
	public void onDetached()
		{
		// Detaches the page's buttons before the overlay itself is detached.
		EntityHelper.detatchChildButtons(page);
		super.onDetached();
		}
	
	void setBountyText(float y)
		{
		// pay1 is null only on the first call. Later calls remove both old texts before new ones
		// replace them.
		if (pay1 != null)
			{
			page.detachChild(pay1);
			page.detachChild(pay2);
			}
		
		pay1 = EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, "Bounty to be paid: ");
		// pay2 starts after pay1's width plus padding. A horizontal scale centre of 0 keeps its
		// left edge fixed when it is scaled by 1.1.
		pay2 = EntityHelper.newText(LAF.PAD_X*2+pay1.getWidth(), y, "gui_std", LAF.TEXT_HI_COLOR, bounty+"CR");
		pay2.setScale(1.1f);
		pay2.setScaleCenterX(0);
		
		page.attachChild(pay1);
		page.attachChild(pay2);
		
		// The button is disabled when the bounty exceeds the player's money, for example a bounty
		// of 500 against 400. An equal amount is allowed.
		payButton.setDisabled(bounty > world.getPlayer().getMoney());
		}

	void doPay()
		{
		// Deducts the shown bounty, which may have been lowered by persuasion. It then clears the
		// player's whole stored bounty and returns to the map.
		world.getPlayer().incMoney((int)-bounty);
		world.getPlayer().clearBounty();
		gameScene.doNotifyBackToMap();
		}

	void doPursuade()
		{
		// On success the bounty is recomputed from its current value and redrawn. On failure the
		// player goes to jail with pursuade_failed set.
		if (LogicHelper.pursuadePolice(world.getPlayer(), pursuade_successes))
			{
			pursuade_successes++;
			bounty = LogicHelper.pursuadePoliceNewBounty((int) bounty);
			setBountyText(payY);
			}
		else
			{
			pursuade_failed = true;
			doJail();
			}
		}

	void doJail()
		{
		page.detachChildren();
		
		Player player = world.getPlayer();
		// Skills are read before time is served, so each bracketed figure below is the change. For
		// example, attack going from 10 to 8 shows "(-2)".
		int att = player.getAtt();
		int def = player.getDef();
		int fly = player.getFly();
		int com = player.getCom();
		
		int days = LogicHelper.getDaysInJail(world.getPlayer(), pursuade_failed);
		
		LogicHelper.serveJailTime(world, player, days);

		// Adds the days served to the "JAT" stat and saves the stats at once.
		Stats.getInst().incLongStat("JAT", days);
		Stats.getInst().save();
		
		// Achievements
		GameManager.getInst().achievementUnlock(R.string.achievement_jail_bird);

		
		float y = Y + LAF.PAD_Y;
		Text t1 = EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, "You have been in jail for ");
		Text t2 = EntityHelper.newText(LAF.PAD_X*2+t1.getWidth(), y, "gui_std", LAF.TEXT_HI_COLOR, days+" days");
		t2.setScaleCenterX(0);
		t2.setScale(1.1f);
		page.attachChild(t1);
		page.attachChild(t2);
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 4;
		
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, "Through lack of use, your new skills are:"));
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 3;
		
		// Column x positions for the skill name, the new value and the change.
		float xpad = LAF.PAD_X;
		float xval = LAF.mFloat(170);
		float xtot = LAF.mFloat(225);
		
		page.attachChild(EntityHelper.newText(xpad, y, "gui_std", LAF.TEXT_COLOR, "Attack"));
		page.attachChild(EntityHelper.newText(xval, y, "gui_std", LAF.TEXT_HI_COLOR, player.getAtt()+""));
		page.attachChild(EntityHelper.newText(xtot, y, "gui_std", LAF.TEXT_REL_COLOR, "("+(player.getAtt()-att)+")"));
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
		
		page.attachChild(EntityHelper.newText(xpad, y, "gui_std", LAF.TEXT_COLOR, "Defence"));
		page.attachChild(EntityHelper.newText(xval, y, "gui_std", LAF.TEXT_HI_COLOR, player.getDef()+""));
		page.attachChild(EntityHelper.newText(xtot, y, "gui_std", LAF.TEXT_REL_COLOR, "("+(player.getDef()-def)+")"));
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
		
		page.attachChild(EntityHelper.newText(xpad, y, "gui_std", LAF.TEXT_COLOR, "Flying"));
		page.attachChild(EntityHelper.newText(xval, y, "gui_std", LAF.TEXT_HI_COLOR, player.getFly()+""));
		page.attachChild(EntityHelper.newText(xtot, y, "gui_std", LAF.TEXT_REL_COLOR, "("+(player.getFly()-fly)+")"));
		
		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
		
		page.attachChild(EntityHelper.newText(xpad, y, "gui_std", LAF.TEXT_COLOR, "Comms."));
		page.attachChild(EntityHelper.newText(xval, y, "gui_std", LAF.TEXT_HI_COLOR, player.getCom()+""));
		page.attachChild(EntityHelper.newText(xtot, y, "gui_std", LAF.TEXT_REL_COLOR, "("+(player.getCom()-com)+")"));
		
		// The jail page ends with a back button instead of Continue.
		addBackButton();
		}

	@Override
	public boolean manageDifferedEvent(DifferedEvent pDifferedEvent)
		{
		switch (pDifferedEvent.getId())
			{
			case EVT_CONTBUTTON:
				// After Continue, if the police still take an interest in the player's high
				// bounty, the bounty page replaces this one on the same overlay. Otherwise the
				// game returns to the map.
				if (LogicHelper.policeInterestHighBounty(player, planet))
					{
					buildPayBountyPage();
					}
				else
					{
					gameScene.doNotifyBackToMap();
					}
				return true;

			case EVT_PAYBUTTON:
				doPay();
				return true;

			case EVT_PURSUADEBUTTON:
				// Marks the button selected before the attempt. A failure replaces the page with
				// the jail page.
				pursuadeButton.setSelected(true);
				doPursuade();
				return true;

			case EVT_JAILBUTTON:
				doJail();
				return true;
			}
		// Other event ids, such as the back button's, go to the base overlay.
		return super.manageDifferedEvent(pDifferedEvent);
		}
	
	}

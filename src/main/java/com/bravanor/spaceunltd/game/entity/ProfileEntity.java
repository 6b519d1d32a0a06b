/*
 * Shows the player's profile as a HUD overlay with four tabs: player stats, finances, missions and
 * ship. One child entity, page, holds whichever tab is showing. Each build method clears page and
 * refills it from the World's Player, starting at the inherited Y coordinate, which the
 * constructor moves below the tab row. Button presses arrive in manageDifferedEvent as event ids.
 * Each handled press changes the Player (spend points, pay a loan, cancel insurance or a mission)
 * or the mission page index, then rebuilds the affected page so it matches the new state.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.Mission;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.MissionRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;

public class ProfileEntity extends HudOverlayEntity {
	/**
	 * Number of missions listed on one mission page; the pager maths in buildMissionPage and
	 * manageDifferedEvent all use this value.
	 */
	static final int MISSIONS_PER_PAGE = 4;
	
	/**
	 * Tab event ids come out as player 100, finance 101, ship 102, mission 103; the other ids are
	 * offsets from 100, so none of them collide.
	 */
	static final int EVT_PLAYERTAB = 100;
	static final int EVT_FINANCETAB = EVT_PLAYERTAB + 1;
	static final int EVT_MISSIONTAB = EVT_PLAYERTAB + 3;
	static final int EVT_SHIPTAB = EVT_PLAYERTAB + 2;
	
	static final int EVT_MISSIONPREVBUTTON = EVT_PLAYERTAB + 31;
	static final int EVT_MISSIONNEXTBUTTON = EVT_PLAYERTAB + 32;
	
	static final int EVT_SPENDATTBUTTON = EVT_PLAYERTAB + 21;
	static final int EVT_SPENDDEFBUTTON = EVT_PLAYERTAB + 22;
	static final int EVT_SPENDFLYBUTTON = EVT_PLAYERTAB + 23;
	static final int EVT_SPENDCOMBUTTON = EVT_PLAYERTAB + 24;
	
	static final int EVT_CANCELINSURANCEBUTTON = EVT_PLAYERTAB + 40;
	/**
	 * Loan pay buttons take consecutive ids 141 to 145, and the event handler subtracts 141 to get
	 * the loan's index in the Player's loan list.
	 */
	static final int EVT_PAYLOAN1BUTTON = EVT_PLAYERTAB + 41;
	static final int EVT_PAYLOAN2BUTTON = EVT_PLAYERTAB + 42;
	static final int EVT_PAYLOAN3BUTTON = EVT_PLAYERTAB + 43;
	static final int EVT_PAYLOAN4BUTTON = EVT_PLAYERTAB + 44;
	static final int EVT_PAYLOAN5BUTTON = EVT_PLAYERTAB + 45;
	
	/**
	 * View and cancel share one id for all missions; the mission itself is carried in the button's
	 * UId, not in the event id.
	 */
	static final int EVT_VIEWMISS = EVT_PLAYERTAB + 1900;
	static final int EVT_CANCELMISS = EVT_PLAYERTAB + 2900;
	static final int EVT_MISSBACK = EVT_PLAYERTAB + 60;
	
	static final int EVT_SYNCOK = EVT_PLAYERTAB + 50;
	
	Button playerTabButton, financeTabButton, missionTabButton, shipTabButton;
	/**
	 * The Upgrade buttons are kept in fields so that a player page rebuild reattaches the same
	 * instance after page.detachChildren() has removed it.
	 */
	Button spendAttButton;
	Button spendDefButton;
	Button spendFlyButton;
	Button spendComButton;
	World world;
	
	/**
	 * Container for the current tab's content; every build method empties it first, so only one
	 * tab's widgets exist at a time.
	 */
	Entity page;
	
	/**
	 * Zero-based index of the four-mission page shown on the Missions tab; it survives tab
	 * switches because only the pager and cancel events change it.
	 */
	int missionPage = 0;
	
	public ProfileEntity(GameScene scene, World world) {
		super(scene);
		
		this.world = world;
		
		setTitle(R.string.game_hud_profile);
		
		addBackButton();
		
		// page where the active info is kept
		page = new Entity();
		attachChild(page);
		
		EntityHelper.LayoutHelper layout = EntityHelper.getLayoutHelper();
		// The four tabs sit on one row in the layout helper's four-column grid at the overlay's
		// current Y.
		playerTabButton = new Button(EVT_PLAYERTAB, scene, layout.X4_1, Y, layout.S4,
				AssetManager.getInst().getFont("gui_std"), "Player");
		playerTabButton.setSelectable(true);
		attachChild(playerTabButton);
		
		financeTabButton = new Button(EVT_FINANCETAB, scene, layout.X4_2, Y, layout.S4,
				AssetManager.getInst().getFont("gui_std"), "Finance");
		financeTabButton.setSelectable(true);
		attachChild(financeTabButton);
		
		missionTabButton = new Button(EVT_MISSIONTAB, scene, layout.X4_3, Y, layout.S4,
				AssetManager.getInst().getFont("gui_std"), "Mission");
		missionTabButton.setSelectable(true);
		attachChild(missionTabButton);
		
		shipTabButton = new Button(EVT_SHIPTAB, scene, layout.X4_4, Y, layout.S4,
				AssetManager.getInst().getFont("gui_std"), "Ship");
		shipTabButton.setSelectable(true);
		attachChild(shipTabButton);
		shipTabButton.setSelected(false);
		// The Player tab starts selected to match the buildPlayerPage call at the end of the
		// constructor.
		playerTabButton.setSelected(true);
		
		// Moving the shared Y below the tab row makes every page builder start its content under
		// the tabs.
		Y += playerTabButton.getHeight() + LAF.PAD_Y;
		
		buildPlayerPage();
	}
	
	@Override
	public void onDetached() {
		// Passes the current page's buttons to EntityHelper.detatchChildButtons before the overlay
		// runs its own detach logic.
		EntityHelper.detatchChildButtons(page);
		super.onDetached();
	}

	/**
	 * Lays out the player tab as label/value rows, with an Upgrade button per stat only while the
	 * player has points to spend.
	 */
	private void buildPlayerPage() {
		page.detachChildren();
		Player player = world.getPlayer();
		
		float py = Y;
		float statX = LAF.mFloat(170f);
		float spendButtonX = LAF.mFloat(320f);
		float spendButtonWidth = LAF.mFloat(140f);
		float buttonYOffset = LAF.mFloat(-8f);
		
		Text name = EntityHelper.newText(LAF.PAD_X, py, "gui_menu", LAF.TEXT_HI_COLOR, world.getUserName());
		page.attachChild(name);
		
		// The big level sticker is right-aligned: its x is the camera width minus the sticker
		// width minus side padding, and it is raised 6 scaled units to line up with the name.
		LevelStickerEntity levelSticker = new LevelStickerEntity(0, 0, player.getLevel(), true);
		levelSticker.setPosition(GameManager.getInst().getCameraWidth() - LevelStickerEntity.W_BIG -LAF.PAD_X,
				py - LAF.mFloat(6f));
		page.attachChild(levelSticker);
		
		py += name.getHeight();
		
		int addicH = 0;
		
		// When points are unspent, addicH adds the gap between button height and font height to
		// each stat row, so the taller Upgrade buttons do not overlap the next row.
		if(player.getPointsToSpend() > 0) {
			Text points = EntityHelper.newText(spendButtonX, py, "gui_std", LAF.TEXT_COLOR, "Spend: " + player.getPointsToSpend());
			page.attachChild(points);
			addicH = (int)(LAF.BUTTON_HEIGHT - LAF.FONT_GUI_STD_H);
		}

		
		py += (LAF.PAD_Y * 3f) + addicH;
		
		Text att = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Attack");
		page.attachChild(att);
		
		att = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + player.getAtt());
		page.attachChild(att);
		
		if(player.getPointsToSpend() > 0) {
			// The button is built lazily on the first player page that shows points; later
			// rebuilds reuse it at the coordinates it was given then.
			if(spendAttButton == null)
				spendAttButton = new Button(EVT_SPENDATTBUTTON, gameScene, spendButtonX, py + buttonYOffset, spendButtonWidth, 
						AssetManager.getInst().getFont("gui_std"), "Upgrade");
			
			// Reattached on every build because detachChildren removed it; a player with no points
			// gets no button, though the field keeps the instance.
			page.attachChild(spendAttButton);
		}

		py += LAF.FONT_GUI_STD_H;
		py += (LAF.PAD_Y * 2f) + addicH;

		Text def = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Defence");
		page.attachChild(def);
		
		def = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + player.getDef());
		page.attachChild(def);
		
		if(player.getPointsToSpend() > 0) {
			if(spendDefButton == null)
				spendDefButton = new Button(EVT_SPENDDEFBUTTON, gameScene, spendButtonX, py + buttonYOffset, spendButtonWidth, 
						AssetManager.getInst().getFont("gui_std"), "Upgrade");
			
			page.attachChild(spendDefButton);
		}

		py += LAF.FONT_GUI_STD_H;
		py += (LAF.PAD_Y * 2f) + addicH;

		Text fly = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Flying");
		page.attachChild(fly);
		
		fly = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + player.getFly());
		page.attachChild(fly);
		
		if(player.getPointsToSpend() > 0) {
			if(spendFlyButton == null)
				spendFlyButton = new Button(EVT_SPENDFLYBUTTON, gameScene, spendButtonX, py + buttonYOffset, spendButtonWidth, 
						AssetManager.getInst().getFont("gui_std"), "Upgrade");

			page.attachChild(spendFlyButton);
		}

		py += LAF.FONT_GUI_STD_H;
		py += (LAF.PAD_Y * 2f) + addicH;

		Text com = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Comms.");
		page.attachChild(com);
		
		com = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + player.getCom());
		page.attachChild(com);
		
		if(player.getPointsToSpend() > 0) {
			if(spendComButton == null)
				spendComButton = new Button(EVT_SPENDCOMBUTTON, gameScene, spendButtonX, py + buttonYOffset, spendButtonWidth, 
						AssetManager.getInst().getFont("gui_std"), "Upgrade");

			page.attachChild(spendComButton);
		}

		py += LAF.FONT_GUI_STD_H;
		// Bounty and XP use fixed spacing without addicH, since no Upgrade buttons sit beside
		// them.
		py += (LAF.PAD_Y * 3f);
		
		Text bounty = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Bounty");
		page.attachChild(bounty);
		
		bounty = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + MoneyUtil.format(player.getBounty()));
		page.attachChild(bounty);
		
		py += LAF.FONT_GUI_STD_H;
		py += LAF.PAD_Y;

		Text xp = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "XP");
		page.attachChild(xp);
		
		xp = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + player.getXp());
		page.attachChild(xp);
		
		// Score is shown only when no points are left to spend, so the extra button rows and the
		// score line never appear together.
		if(player.getPointsToSpend() == 0) {

			py += LAF.FONT_GUI_STD_H;
			py += (LAF.PAD_Y * 3f);
			
			Text score = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Score");
			page.attachChild(score);
			
			score = EntityHelper.newText(statX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + world.getScore());
			page.attachChild(score);
		}

	}
	
	/**
	 * Lists the current slice of the player's missions, showing each one's progress or destination
	 * and a Details button, plus a Prev/Next pager.
	 */
	private void buildMissionPage() {
		page.detachChildren();
		Player player = world.getPlayer();
		
		float py = Y;
		ArrayList<Mission> missions = player.getMissions();

		// A null or empty mission list shows a hint and returns before any pager is built.
		if ((missions == null) || (missions.size() == 0)) {
			py += LAF.mFloat(10f);
			Text nomiss = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "No missions at this time.");
			page.attachChild(nomiss);

			py += LAF.mFloat(42f);
			nomiss = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Check notice boards for missions.");
			page.attachChild(nomiss);
			return;
		}

		py += LAF.mFloat(3f);
		
		Text current = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_REL_COLOR, "Current missions: " + missions.size());
		page.attachChild(current);

		// The completed count is built at x 0 and then pushed to the right edge by
		// rightAlignShapeInScene.
		Text compHe = EntityHelper.newText(0, py, "gui_std", LAF.TEXT_REL_COLOR, "Completed: " + player.numCompleteMissions());
		GameManager.getInst().rightAlignShapeInScene(compHe, LAF.PAD_X);
		page.attachChild(compHe);

		py += LAF.mFloat(37f);

		// Shows items missionPage*4 up to but excluding missionPage*4+4, clipped to the list size;
		// for example, page 1 with 6 missions shows indices 4 and 5.
		for(int i=missionPage*MISSIONS_PER_PAGE; i < (missionPage*MISSIONS_PER_PAGE + MISSIONS_PER_PAGE) && i < missions.size(); i++) {
			Mission m = missions.get(i);

			Text mName = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "" + m.getMissionRef().getName());
			page.attachChild(mName);

			// progress of the current step, or the planet it leads to
			py += LAF.mFloat(32f);
			// A step with a nonzero count shows "done/needed" until the target is met, then shows
			// the trigger planet. A step with count 0 always shows the planet. For example, count
			// 1 of 3 prints "1/3", and 3 of 3 prints "-> " plus the planet name.
			if (m.getCurrentStepRef().getCount() != 0) {
				if (m.getCount() == m.getCurrentStepRef().getCount()) {
					PlanetRef pr = World.getPlanetById(m.getCurrentStepRef().getTriggerPlanetId());
					// Planet lookup can return null, in which case "Unknown" is shown instead of a
					// name.
					if (pr != null)
						page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "-> " + pr.getName()));
					else
						page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "-> Unknown"));
				} else {
					page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, m.getCount() + "/" + m.getCurrentStepRef().getCount()));
				}
			} else {
				PlanetRef pr = World.getPlanetById(m.getCurrentStepRef().getTriggerPlanetId());
				if (pr != null)
					page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "-> " + pr.getName()));
				else
					page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "-> Unknown"));
			}

			Button details = new Button(EVT_VIEWMISS, gameScene, 0, py, LAF.mFloat(160f), AssetManager.getInst().getFont("gui_std"), "Details");
			// The mission ref id stored in the button's UId is what EVT_VIEWMISS later uses to
			// find the mission again.
			details.setUId(m.getMissionRef().getId());
			GameManager.getInst().rightAlignShapeInScene(details, LAF.PAD_X);
			page.attachChild(details);

			// Each mission takes 32 + 72 = 104 scaled units, which the fixed pager position below
			// relies on.
			py += LAF.mFloat(72f);
		}

		// add pager
		py = Y + LAF.mFloat(416f) + LAF.mFloat(40f) + LAF.PAD_Y * 1.25f;
		EntityHelper.LayoutHelper lay = EntityHelper.getLayoutHelper();
				
		Button prev = new Button(EVT_MISSIONPREVBUTTON, gameScene, 
				lay.X2_1, py, lay.S2, 
				AssetManager.getInst().getFont("gui_std"), "Prev");
		// Prev is off on the first page. Next is off once the next page would start past the list;
		// for example, 8 missions on page 1 gives 2*4 = 8 >= 8, so Next is disabled.
		prev.setDisabled(missionPage == 0);
		page.attachChild(prev);
		
		Button next = new Button(EVT_MISSIONNEXTBUTTON, gameScene, 
				lay.X2_2, py, lay.S2, 
				AssetManager.getInst().getFont("gui_std"), "Next");
		next.setDisabled((missionPage+1)*MISSIONS_PER_PAGE >= missions.size());
		page.attachChild(next);
		
	}
	
	/**
	 * Replaces the page with one mission's details, rendered by NoticesEntity, and adds Abandon
	 * and Back buttons; a null mission leaves the current page untouched.
	 */
	void buildMissionDetails(Mission mission) {
		if (mission == null)
			return;

		page.detachChildren();
		
		MissionRef mis = mission.getMissionRef();

		float py = Y + LAF.mFloat(10f);
		// The shared builder returns the y just below the content it drew, so the buttons go
		// directly under the details.
		py = NoticesEntity.buildMissionDetailsOnEntity(mis, page, mission.getCurrentStep(), py);

		EntityHelper.LayoutHelper lay = EntityHelper.getLayoutHelper();
		
		Button abandon = new Button(EVT_CANCELMISS, gameScene, lay.X2_1, py, lay.S2,
				AssetManager.getInst().getFont("gui_std"), "Abandon");
		// Abandon carries the mission ref id so EVT_CANCELMISS can tell the Player which mission
		// to cancel.
		abandon.setUId(mis.getId());
		page.attachChild(abandon);
		
		Button back = new Button(EVT_MISSBACK, gameScene, lay.X2_2, py, lay.S2,
				AssetManager.getInst().getFont("gui_std"), "Back");
		page.attachChild(back);
	}
	
	/**
	 * Builds the finance tab: money balance, a table of loans with Pay Off buttons and a liability
	 * total, then the insurance section.
	 */
	private void buildFinancesPage() {
		page.detachChildren();
		Player player = world.getPlayer();
		float py = Y;
		
		Text current = EntityHelper.newText(LAF.PAD_X, py, "gui_menu", LAF.TEXT_HI_COLOR, "" + 
				MoneyUtil.format(player.getMoney()));
		page.attachChild(current);
		
		py += current.getHeight() + LAF.PAD_Y * 2;
		
		Text loansHeading = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Loans");
		page.attachChild(loansHeading);
		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		if(player.getLoans().size() == 0) {
			Text noEq = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "No loans");
			page.attachChild(noEq);
		} else {
			float tdueX = LAF.PAD_X;
			float paymentX = LAF.mFloat(175f);
			float leftX = LAF.mFloat(305f);
			float paydayX = LAF.mFloat(380f);			
			
			Text tit = EntityHelper.newText(tdueX, py, "gui_std", LAF.TEXT_HI_COLOR, "Total Due");
			page.attachChild(tit);
			
			tit = EntityHelper.newText(paymentX, py, "gui_std", LAF.TEXT_HI_COLOR, "Payment");
			page.attachChild(tit);

			tit = EntityHelper.newText(leftX, py, "gui_std", LAF.TEXT_HI_COLOR, "Left");
			page.attachChild(tit);
			
			tit = EntityHelper.newText(paydayX, py, "gui_std", LAF.TEXT_HI_COLOR, "Next");
			page.attachChild(tit);
			
			int pIndex = 0;
			long totalPay = 0;
			// Loans are laid out in list order, and pIndex is both the row counter and the offset
			// added to the pay button id, so button ids map directly to list positions.
			for (Loan loan : player.getLoans()) {
				py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
				// Every loan after the first gets 21 extra scaled units so its row clears the Pay
				// Off button of the loan above.
				if(pIndex != 0)
					py += LAF.mFloat(21f); 
				
				tit = EntityHelper.newText(tdueX, py, "gui_std", LAF.TEXT_COLOR, MoneyUtil.format(loan.getTotalPayable()));
				page.attachChild(tit);
				
				tit = EntityHelper.newText(paymentX, py, "gui_std", LAF.TEXT_COLOR, MoneyUtil.format(loan.getPayAmnt()));
				page.attachChild(tit);
				
				tit = EntityHelper.newText(leftX, py, "gui_std", LAF.TEXT_COLOR, "x" + loan.getPayLeft());
				page.attachChild(tit);
				
				// Shows days until the next payment as the loan's pay day minus the world's
				// current day.
				tit = EntityHelper.newText(paydayX, py, "gui_std", LAF.TEXT_COLOR, "" + (loan.getNextPayDay() - world.getDay()) + " Days");
				page.attachChild(tit);

				// The liability total sums each loan's total payable amount, not the early-payment
				// amount the Pay Off button charges.
				totalPay += loan.getTotalPayable();
				
				py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
				Button pay = new Button(EVT_PAYLOAN1BUTTON + pIndex, gameScene, LAF.mFloat(372f), py, LAF.mFloat(100f), 
						AssetManager.getInst().getFont("gui_std"), "Pay Off");
				page.attachChild(pay);
				// Pay Off is disabled when the early-payment sum exceeds current money; the
				// handler checks the same condition again before charging.
				pay.setDisabled(loan.getEarlyPayment() > player.getMoney());
				
				pIndex++;
			}
			
			py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;

			tit = EntityHelper.newText(tdueX, py, "gui_std", LAF.TEXT_REL_COLOR, "Total Liability: " + MoneyUtil.format(totalPay));
			page.attachChild(tit);
		}

		// The height of the money text is reused as the gap before the insurance section.
		py += current.getHeight() + LAF.PAD_Y * 2;
		Text insHeading = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Insurance");
		page.attachChild(insHeading);

		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		
		if(player.getInsurance() == null) {
			Text noEq = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "No Insurance");
			page.attachChild(noEq);
		} else {
			Text insCov = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "Max " + MoneyUtil.format(player.getInsurance().getValue()));
			page.attachChild(insCov);
			
			Button cancel = new Button(EVT_CANCELINSURANCEBUTTON, gameScene, LAF.mFloat(372f), py, LAF.mFloat(100f), 
					AssetManager.getInst().getFont("gui_std"), "Cancel");
			page.attachChild(cancel);
		}
	}
	
	/**
	 * Builds the ship tab. Each stat row shows the current value, the ship type's base value in
	 * brackets and a row of stars for the upgrade level, followed by cargo contents, fitted extras
	 * and a faded ship image.
	 */
	private void buildShipPage() {
		page.detachChildren();
		float valueX = LAF.mFloat(145f);
		float baseX = LAF.mFloat(260f);
		float starsX = LAF.mFloat(340f);
		
		Ship playerShip = world.getPlayer().getShip();
		
		float py = Y;
		
		Text shipName = EntityHelper.newText(LAF.PAD_X, py, "gui_menu", LAF.TEXT_HI_COLOR, playerShip.getShipRef().getName());
		page.attachChild(shipName);
		
		py += shipName.getHeight() + LAF.PAD_Y * 2;

		
		Text trade = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Trade in");
		page.attachChild(trade);
		
		// The trade-in value is scaled 1.25 from its top-left corner and raised 4 scaled units, so
		// it grows right and down from the same anchor as the label.
		trade = EntityHelper.newText(valueX, py - LAF.mFloat(4f), "gui_std", LAF.TEXT_HI_COLOR, MoneyUtil.format(playerShip.getTradeIn()));
		trade.setScaleCenter(0, 0);
		trade.setScale(1.25f);
		page.attachChild(trade);
		

		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
		
		Text hull = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Hull state");
		page.attachChild(hull);
		
		hull = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getHull() + "/" + playerShip.getShipRef().getHullMax());
		page.attachChild(hull);
		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;

		Text shield = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Shield");
		page.attachChild(shield);
		
		shield = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getShield() + "/" + playerShip.getShieldMax());
		page.attachChild(shield);
		
		shield = EntityHelper.newText(baseX, py, "gui_std", LAF.TEXT_REL_COLOR, "(" + playerShip.getShipRef().getShieldMax() + ")");
		page.attachChild(shield);

		shield = newStarText(starsX, py, playerShip.getShieldLvl());
		page.attachChild(shield);

		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;

		Text power = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Power");
		page.attachChild(power);
		
		power = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getPower());
		page.attachChild(power);

		power = EntityHelper.newText(baseX, py, "gui_std", LAF.TEXT_REL_COLOR, "(" + playerShip.getShipRef().getPower() + ")");
		page.attachChild(power);

		power = newStarText(starsX, py, playerShip.getPowerLvl());
		page.attachChild(power);
		

		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;

		Text agility = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Agility");
		page.attachChild(agility);
		
		agility = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getAgility());
		page.attachChild(agility);

		agility = EntityHelper.newText(baseX, py, "gui_std", LAF.TEXT_REL_COLOR, "(" + playerShip.getShipRef().getAgility() + ")");
		page.attachChild(agility);

		agility = newStarText(starsX, py, playerShip.getAgilityLvl());
		page.attachChild(agility);

		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;

		Text fuel = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Fuel");
		page.attachChild(fuel);
		
		fuel = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getFuel() + "/" + playerShip.getFuelMax());
		page.attachChild(fuel);
		
		fuel = EntityHelper.newText(baseX, py, "gui_std", LAF.TEXT_REL_COLOR, "(" + playerShip.getShipRef().getFuelMax() + ")");
		page.attachChild(fuel);

		fuel = newStarText(starsX, py, playerShip.getFuelMaxLvl());
		page.attachChild(fuel);

		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;

		Text cargo = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Cargo");
		page.attachChild(cargo);
		
		cargo = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getCargoTotalSize() + "/" + playerShip.getCargoMax());
		page.attachChild(cargo);

		cargo = EntityHelper.newText(baseX, py, "gui_std", LAF.TEXT_REL_COLOR, "(" + playerShip.getShipRef().getCargoMax() + ")");
		page.attachChild(cargo);

		cargo = newStarText(starsX, py, playerShip.getCargoMaxLvl());
		page.attachChild(cargo);

		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;

		Text missile = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Missiles");
		page.attachChild(missile);
		
		missile = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "" + playerShip.getMissiles() + "/" + playerShip.getShipRef().getMissilesMax());
		page.attachChild(missile);

		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;

		Text fuelBurn = EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_COLOR, "Fuel Burn");
		page.attachChild(fuelBurn);
		
		fuelBurn = EntityHelper.newText(valueX, py, "gui_std", LAF.TEXT_HI_COLOR, "x" + playerShip.getShipRef().getFuelBurn());
		page.attachChild(fuelBurn);

		
		py += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		// Each cargo item gets its own line, indented to twice the side padding, with half the
		// usual padding between items.
		for (Good g : playerShip.getCargo()) {
			page.attachChild(EntityHelper.newText(2 * LAF.PAD_X + 0f, py, "gui_std", LAF.TEXT_HI_COLOR, "" + g.getQuantity() + "x " + g.getGoodRef().getName()));
			py += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2f;
		}
		
		// Each fitted extra adds one line below the cargo list, so the page grows with the number
		// of extras.
		if (playerShip.getMineDrillType() != Ship.MineDrillType.None) {
			py += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
			page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "Mining drill fitted"));
		}
		
		if (playerShip.hasSmugglerHold()) {
			py += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
			page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "Smuggler hold fitted"));
		}
		
		if (playerShip.hasShieldRegen()) {
			py += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
			page.attachChild(EntityHelper.newText(LAF.PAD_X, py, "gui_std", LAF.TEXT_HI_COLOR, "Shield Regen fitted"));
		}
		
		ShipSprite shipSprite = new ShipSprite(playerShip.getShipRef());
		shipSprite.setScale(1.5f);
		// The ship sprite goes in the bottom-right corner at half opacity, placed above a
		// button-height strip plus padding so it stays clear of the bottom buttons.
		shipSprite.setPosition(GameManager.getInst().getCameraWidth() - shipSprite.getWidthScaled(), 
				GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT
				-LAF.PAD_Y
				-shipSprite.getHeightScaled());
		shipSprite.setAlpha(0.5f);
		page.attachChild(shipSprite);
		
	}
	
	/**
	 * Builds a string of n asterisks in the larger menu font, raised 4 scaled units to line up
	 * with the standard-font row; n of zero or less gives an empty text.
	 */
	private Text newStarText(float x, float y, int n) {
		StringBuffer str = new StringBuffer();
		for (int i=0; i<n; i++)
			str.append("*");
		return EntityHelper.newText(x, y - LAF.mFloat(4f), "gui_menu", LAF.TEXT_HI_COLOR, str.toString());
	}
	
	@Override
	public boolean manageDifferedEvent(DifferedEvent event) {
		// Cancel and view are checked before the switch. Both read the mission id from the source
		// button's UId.
		if(event.getId() == EVT_CANCELMISS) {
			world.getPlayer().cancelMission((int)event.getSource().getUId());
			// After a cancel, if the current page now starts at or past the list end, the pager
			// steps back one page. For example, 5 missions on page 1 drop to 4, and 1*4 >= 4 moves
			// the view to page 0.
			if (missionPage > 0 && missionPage*MISSIONS_PER_PAGE >= world.getPlayer().getMissions().size()) {
				missionPage --;
			}
			buildMissionPage();
			return true;
		}
		
		if(event.getId() == EVT_VIEWMISS) {
			// If no mission has that id, the lookup result passed on is null and
			// buildMissionDetails returns without changing the page.
			buildMissionDetails(world.getPlayer().getMissionById((int)(event.getSource().getUId())));
			return true;
		}
		
		switch(event.getId()) {
		case EVT_MISSIONPREVBUTTON:
			// Prev and Next only move the index by one; buildMissionPage then recomputes the
			// visible range and the pager's disabled states.
			missionPage --;
			buildMissionPage();
			return true;

		case EVT_MISSBACK:
			buildMissionPage();
			return true;

		case EVT_MISSIONNEXTBUTTON:
			missionPage ++;
			buildMissionPage();
			return true;

		// Each tab case selects only its own tab button, deselects the other three and rebuilds
		// the page for that tab.
		case EVT_PLAYERTAB:
			playerTabButton.setSelected(true);
			financeTabButton.setSelected(false);
			missionTabButton.setSelected(false);
			shipTabButton.setSelected(false);
			buildPlayerPage();
			return true;
		case EVT_FINANCETAB:
			playerTabButton.setSelected(false);
			financeTabButton.setSelected(true);
			missionTabButton.setSelected(false);
			shipTabButton.setSelected(false);
			buildFinancesPage();
			return true;
		case EVT_MISSIONTAB:
			playerTabButton.setSelected(false);
			financeTabButton.setSelected(false);
			missionTabButton.setSelected(true);
			shipTabButton.setSelected(false);
			buildMissionPage();
			return true;				
		case EVT_SHIPTAB:
			financeTabButton.setSelected(false);
			missionTabButton.setSelected(false);
			playerTabButton.setSelected(false);
			shipTabButton.setSelected(true);
			buildShipPage();
			return true;				
		case EVT_SPENDATTBUTTON:
			// Each spend case updates the Player and then rebuilds the player page, so the stat
			// values, the Spend count and the button rows reflect the new number of points.
			spendAttButton.setSelected(true);
			world.getPlayer().spendOnAtt();
			buildPlayerPage();
			return true;
		case EVT_SPENDDEFBUTTON:
			spendDefButton.setSelected(true);
			world.getPlayer().spendOnDef();
			buildPlayerPage();
			return true;
		case EVT_SPENDFLYBUTTON:
			spendFlyButton.setSelected(true);
			world.getPlayer().spendOnFly();
			buildPlayerPage();
			return true;
		case EVT_SPENDCOMBUTTON:
			spendComButton.setSelected(true);
			world.getPlayer().spendOnCom();
			buildPlayerPage();
			return true;
			
		case EVT_CANCELINSURANCEBUTTON:
			// Removing the insurance object is all cancelling needs; the rebuild then shows "No
			// Insurance".
			world.getPlayer().setInsurance(null);
			buildFinancesPage();
			return true;
			
		case EVT_PAYLOAN1BUTTON:
		case EVT_PAYLOAN2BUTTON:
		case EVT_PAYLOAN3BUTTON:
		case EVT_PAYLOAN4BUTTON:
		case EVT_PAYLOAN5BUTTON:
			// The button's id offset gives the loan's list index. Removing that loan shifts the
			// later loans up one place, and the rebuild that follows gives the buttons fresh ids
			// to match.
			int indx = event.getId() - EVT_PAYLOAN1BUTTON;
			Loan loan = world.getPlayer().getLoans().get(indx);
			// Money is checked again here because the Pay Off disabled state was fixed when the
			// page was built.
			if (world.getPlayer().getMoney() >= loan.getEarlyPayment()) {
				world.getPlayer().incMoney(-loan.getEarlyPayment());
				world.getPlayer().getLoans().remove(indx);
			}
			buildFinancesPage();
			return true;
			
		}
		// Any event this overlay does not handle goes to the base class.
		return super.manageDifferedEvent(event);
	}
}

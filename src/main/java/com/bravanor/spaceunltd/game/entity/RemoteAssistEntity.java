/*
 * Offers remote refuelling, hull repair and a loan on a HUD overlay. buildPage redraws the page
 * from the player's ship and money after each purchase. Fuel and repair costs are read from the
 * ship with the flag true, and their buttons are disabled when a cost is zero or above the
 * player's money. The loan offered is picked from three fixed offers held by this overlay,
 * according to the repair cost.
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
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;

public class RemoteAssistEntity extends HudOverlayEntity
	{
	final static int	EVT_REFUELBUTTON	= 101;
	final static int	EVT_REPAIRBUTTON	= 102;
	final static int	EVT_REMOTELOAN	= 103;

	Button repairButton;
	Button refuelButton;
	Button loanButton;
	
	/**
	 * The offer chosen by the last buildPage and taken up when Buy is pressed.
	 */
	Loan loan = null;
	
	/**
	 * The offer objects themselves are taken up and added to the player. buildPage disables Buy
	 * while the chosen offer's next pay day is not -1.
	 */
	Loan loan1 = new Loan(1000, 100, 12, 30);
	Loan loan2 = new Loan(5000, 250, 24, 30);
	Loan loan3 = new Loan(15000, 575, 32, 30);

	World	world;
	Entity	page;

	public RemoteAssistEntity(GameScene gs, World world)
		{
		super(gs);
		this.world = world;
		setTitle(R.string.game_hud_remoteAssist);
		addBackButton();
		attachChild(page = new Entity());
		buildPage();
		}
	
	protected void buildPage()
		{
		page.detachChildren();
		Ship ship = world.getPlayer().getShip();
		long money = world.getPlayer().getMoney();

		float xpad = LAF.PAD_X;
		float xval = LAF.mFloat(120);
		float xtot = LAF.mFloat(235);
		
		float xbtn = LAF.mFloat(352);
		float wbtn = LAF.mFloat(120);
		
		float y = Y + LAF.mFloat(10);
		
		// Raises each button slightly above its text row.
		float by = LAF.mFloat(-8);
		
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_HI_COLOR, "Remote Shipyard Services"));

		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;

		int refuel = ship.getReFuelCost(true);
		page.attachChild(EntityHelper.newText(xpad, y, "gui_std", LAF.TEXT_COLOR, "Fuel"));
		page.attachChild(EntityHelper.newText(xval, y, "gui_std", LAF.TEXT_HI_COLOR, ship.getFuel() + "/" + ship.getFuelMax()));
		page.attachChild(EntityHelper.newText(xtot, y, "gui_std", LAF.TEXT_REL_COLOR,
																					refuel == 0 ? "--" : MoneyUtil.format(refuel)));

		// The refuel and repair buttons are created once and attached again on each rebuild, after
		// detachChildren has removed them from the page.
		if (refuelButton == null)
			{
			refuelButton = new Button(EVT_REFUELBUTTON, gameScene, xbtn, y + by, wbtn, AssetManager.getInst().getFont("gui_std"), "Refuel");
			}
		refuelButton.setDisabled(refuel == 0 || refuel > money);
		page.attachChild(refuelButton);
		
		y += refuelButton.getHeight() + LAF.PAD_Y * 2;
		
		int repair = ship.getRepairCost(true);
		page.attachChild(EntityHelper.newText(xpad, y, "gui_std", LAF.TEXT_COLOR, "Hull"));
		page.attachChild(EntityHelper.newText(xval, y, "gui_std", LAF.TEXT_HI_COLOR, ship.getHull() + "/" + ship.getShipRef().getHullMax()));
		page.attachChild(EntityHelper.newText(xtot, y, "gui_std", LAF.TEXT_REL_COLOR,
																					repair != 0 ? MoneyUtil.format(repair) : "--"));

		if (repairButton == null)
			{
			repairButton = new Button(EVT_REPAIRBUTTON, gameScene, xbtn, y + by, wbtn, AssetManager.getInst().getFont("gui_std"), "Repair");
			}
		repairButton.setDisabled(repair == 0 || repair > money);
		page.attachChild(repairButton);
		
		// Spacing uses the refuel button's height for this gap as well.
		y += refuelButton.getHeight() + LAF.PAD_Y * 4;
		
		page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_HI_COLOR, "Remote Banking Services"));

		y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;

		// Comparisons are strict. A repair cost of 6000 picks loan3, 2000 picks loan2, and 1000 or
		// less picks loan1.
		if (repair > 5000)
			loan = loan3;
		else if (repair > 1000)
			loan = loan2;
		else
			loan = loan1;
		
		int amnt = loan.getValue();
		int pay = loan.getPayAmnt();
		int count = loan.getPayLeft();
		int frq = loan.getPayFrq();
		
		Text t1 = EntityHelper.newText(LAF.PAD_X, y, "gui_menu", LAF.TEXT_COLOR, MoneyUtil.format(amnt));
		page.attachChild(t1);
		
		String fstr = MoneyUtil.format(pay)+" x"+count+" every "+frq+" days";
		t1 = EntityHelper.newText(LAF.PAD_X, y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y, "gui_std", LAF.TEXT_REL_COLOR, fstr);
		page.attachChild(t1);

		// Unlike the other two, the loan button is created anew on each rebuild.
		loanButton = new Button(EVT_REMOTELOAN, gameScene, 0, y, LAF.mFloat(160), AssetManager.getInst().getFont("gui_std"), "Buy");
		loanButton.setDisabled(loan.getNextPayDay() != -1);
		GameManager.getInst().rightAlignShapeInScene(loanButton, LAF.PAD_X);
		page.attachChild(loanButton);
		}
	
	@Override
	public void onDetached()
		{
		EntityHelper.detatchChildButtons(page);
		super.onDetached();
		}

	@Override
	public boolean manageDifferedEvent(DifferedEvent pDifferedEvent)
		{
		switch (pDifferedEvent.getId())
			{
			case EVT_REFUELBUTTON:
				refuelButton.setSelected(true);
				// The cost is read again at press time and charged before refuelling. The HUD and
				// page are then refreshed, so the button shows the new state.
				world.getPlayer().incMoney(-world.getPlayer().getShip().getReFuelCost(true));
				world.getPlayer().getShip().reFuel();
				gameScene.updateHud();
				buildPage();
				return true;

			case EVT_REPAIRBUTTON:
				repairButton.setSelected(true);
				world.getPlayer().incMoney(-world.getPlayer().getShip().getRepairCost(true));
				world.getPlayer().getShip().repairHull();
				gameScene.updateHud();
				buildPage();
				return true;

			case EVT_REMOTELOAN:
				loanButton.setSelected(true);
				// The first payment falls one pay period from today. With day 40 and a period of
				// 30, it is due on day 70.
				loan.takeUp(world.getDay()+loan.getPayFrq());
				world.getPlayer().addLoan(loan);
				buildPage();
				return true;
			}
		return super.manageDifferedEvent(pDifferedEvent);
		}
	
	}

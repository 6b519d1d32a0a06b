package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;

/**
 * The store page. The game builds it in buildStorePage; the info text under the buy button tells
 * the price, then that the request is under way, then the billing answer.
 */
public class BaseBuyScene extends BaseScene {
	protected Entity page;
	private Text infoText;
	private boolean answeredUnpaid;

	public BaseBuyScene() {
		setOnAreaTouchListener(this);
		hud = new HUD();
		GameManager.getInst().setHUD(hud);
		attachToHUDStdTitleBar(R.string.title_buy);
		attachChild(page = new Entity());
		buildStorePage();
	}

	/** Empties the page; the game's override then fills it. */
	protected void buildStorePage() {
		page.detachChildren();
		infoText = null;
	}

	/** The price, or once a purchase came back unpaid, that nothing was bought. */
	protected void buildInfoText(float y) {
		infoText = EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, answeredUnpaid ? R.string.buy_current_none : R.string.buy_pro_price);
		page.attachChild(infoText);
	}

	protected void switchInfoTextOnBuy() {
		float y = infoText.getY();
		page.detachChild(infoText);
		infoText = EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_REL_COLOR, R.string.buy_wait);
		page.attachChild(infoText);
	}

	/** The billing answer to a purchase request: the page is built again to show it. */
	public void onPurchaseAnswer(boolean paid) {
		answeredUnpaid = !paid;
		buildStorePage();
	}
}

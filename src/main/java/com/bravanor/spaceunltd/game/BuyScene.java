/*
 * Builds the store page where the player can buy the game's "PRO" upgrade. It adds a title, a
 * tilted "PRO" badge over a background image, and a heading and description placed 30% of the way
 * across the screen. The page then shows one of two things. If the product is already owned, it
 * shows a coloured band confirming the purchase. Otherwise it shows a buy button and the base
 * class's info text. Pressing the button comes back through manageDifferedEvent, which locks the
 * button and asks GameManager to start the purchase.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.scene.BaseBuyScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

/**
 * Store scene for the single "spaceunltd_pro" product, layered on the engine's generic buy scene.
 */
public class BuyScene extends BaseBuyScene {
  /**
   * Event id that the buy button sends back through the deferred-event path.
   */
  static final int EVT_BUY_PRO = 1001;

  /**
   * Only created when the product is not yet owned, since no other branch assigns it.
   */
  Button buyProButton;

  public BuyScene() {
    setBackground(new ScrollingBackground(
        AssetManager.getInst().getTextureRegion("bg_game"),
        1024, 1024, 1, 1));
    sortChildren();
  }

  /**
   * Runs the base page build first, then stacks its own rows downward. y grows after each row, so
   * the rows must stay in this order.
   */
  @Override protected void buildStorePage() {
    super.buildStorePage();

    float x = LAF.PAD_X;
    float leftX = GameManager.getInst().getCameraWidth() * 0.3f;
    float y = FIRST_Y_AFTER_BANNER;

    Text title = EntityHelper.newText(x, y, "gui_menu", LAF.TEXT_HI_COLOR, R.string.buy_store);
    page.attachChild(title);

    y += title.getHeight() + LAF.PAD_Y * 3;

    Sprite proBg = new Sprite(x, y, AssetManager.getInst().getTextureRegion("buy_probg"),
        getVBOMan());
    page.attachChild(proBg);

    Text proDesc = EntityHelper.newText(x + LAF.mFloat(12), y + proBg.getHeight() * 0.27f,
        "gui_title", LAF.TEXT_HI_COLOR, "PRO");
    proDesc.setRotation(-30);
    page.attachChild(proDesc);

    // The imported R is the engine library's. Strings that belong to this game need the fully
    // qualified com.bravanor.spaceunltd.R.
    Text buyTitle = EntityHelper.newText(leftX, y, "gui_std", LAF.TEXT_HI_COLOR,
        com.bravanor.spaceunltd.R.string.buy_pro_title);
    buyTitle.setScaleCenterX(x);
    buyTitle.setScale(1.1f);
    page.attachChild(buyTitle);

    y += LAF.PAD_Y + buyTitle.getHeight();

    Text buyDesc = EntityHelper.newText(leftX + LAF.PAD_X, y, "gui_std", LAF.TEXT_REL_COLOR,
        com.bravanor.spaceunltd.R.string.buy_pro);
    page.attachChild(buyDesc);

    y += LAF.BUTTON_HEIGHT + LAF.PAD_Y + buyDesc.getHeight();

    // Ownership decides the layout. An owner gets a confirmation band and no button, so
    // EVT_BUY_PRO can never arrive for them.
    if (GameManager.getInst().ownProduct("spaceunltd_pro")) {
      // The band starts PAD_Y above the text and is one title-font line plus twice PAD_Y tall, so
      // the confirmation text sits inside it.
      Rectangle buyLine = new Rectangle(0, y - LAF.PAD_Y,
          GameManager.getInst().getCameraWidth(),
          LAF.FONT_GUI_TITLE_H + LAF.PAD_Y * 2, getVBOMan());
      buyLine.setColor(LAF.CHECK_COLOR[0], LAF.CHECK_COLOR[1], LAF.CHECK_COLOR[2]);
      buyLine.setAlpha(LAF.BAND_ALPHA);
      page.attachChild(buyLine);
      Text buyDone = EntityHelper.newText(x + LAF.PAD_X, y, "gui_menu", LAF.TITLE_COLOR,
          com.bravanor.spaceunltd.R.string.buy_pro_done);
      page.attachChild(buyDone);
    } else {
      // The button spans the camera width minus a margin of x on each side.
      buyProButton = new Button(EVT_BUY_PRO, this, x, y, GameManager.getInst().getCameraWidth() - x * 2,
          AssetManager.getInst().getFont("gui_std"),
          GameManager.getInst().getStringResource(com.bravanor.spaceunltd.R.string.buy_pro_button));
      page.attachChild(buyProButton);

      y += buyProButton.getHeight() + LAF.PAD_Y;
      buildInfoText(y);
    }
  }

  /**
   * Handles the buy press and passes every other event id to the base class.
   */
  @Override protected boolean manageDifferedEvent(DifferedEvent d) {
    if (d.getId() == EVT_BUY_PRO) {
      // Selecting and disabling the button before the request means a second tap cannot start a
      // second purchase.
      buyProButton.setSelected(true);
      buyProButton.setDisabled(true);
      switchInfoTextOnBuy();
      GameManager.getInst().requestPurchase("spaceunltd_pro");
      return true;
    }

    return super.manageDifferedEvent(d);
  }
}

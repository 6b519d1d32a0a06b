/*
 * Shows the save-slot screen with three fixed slots. Each slot offers either "New Game", or "Load
 * Game" with a summary and an "X" delete button. All the slot widgets live under a single page
 * entity, and buildButtons rebuilds them from scratch whenever a slot's state changes. Each button
 * carries a base id plus its slot index. manageDifferedEvent decodes that id back into an action
 * and a slot, then either switches scene, deletes a save, or redraws the page with or without a
 * delete confirmation.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.scene.BaseScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.SavedState;
import com.bravanor.andengine.util.XMLUtil;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.w3c.dom.Node;

public class LoadGameScene extends BaseScene {
  private static final int NUM_SAVES = 3;

  /**
   * Each action gets its own band of 100 ids, and the slot index is added to the base. With three
   * slots, "load" uses 200 to 202 and "delete" uses 300 to 302.
   */
  static final int EVT_NEW_BASE = 100;
  static final int EVT_LOAD_BASE = 200;
  static final int EVT_DELETE_BASE = 300;
  static final int EVT_DELYES_BASE = 400;
  static final int EVT_DELNO_BASE = 500;

  /**
   * Each entry is null for an empty slot or one that failed to load, and the page shows those as
   * "New Game".
   */
  SavedState gameStates[];
  Entity page;

  public LoadGameScene() {
    setBackground(new ScrollingBackground(
        AssetManager.getInst().getTextureRegion("bg_game"),
        1024, 1024, 1, 1));
    setOnAreaTouchListener(this);

    hud = new HUD();
    GameManager.getInst().setHUD(hud);
    attachToHUDStdTitleBar(R.string.title_play);

    gameStates = new SavedState[NUM_SAVES];
    for (int i = 0; i < NUM_SAVES; i++) {
      // A save that throws while loading is left null, so that slot is offered as a new game
      // instead of breaking the screen.
      try {
        gameStates[i] = GameManager.getInst().getSavedState(i);
      } catch (Exception e) { }
    }

    float y = FIRST_Y_AFTER_BANNER + LAF.PAD_Y * 1.5f;
    Text welcome = EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_HI_COLOR,
        com.bravanor.spaceunltd.R.string.loadGame_welcome);
    attachChild(welcome);

    attachChild(page = new Entity());
    // -1 matches no slot index, so no delete confirmation is shown.
    buildButtons(-1);
  }

  /**
   * Rebuilds every slot row. confirmDel is the slot that should show the Yes/No delete prompt in
   * place of its load row.
   */
  private void buildButtons(int confirmDel) {
    // Removing the old children first keeps each rebuild from stacking on top of the previous
    // widgets.
    page.detachChildren();

    float x = LAF.PAD_X;
    float y = FIRST_Y_AFTER_BANNER + LAF.PAD_Y * 1.5f + LAF.PAD_Y * 6;

    float w = GameManager.getInst().getCameraWidth() - x * 2;
    float wX = (GameManager.getInst().getCameraWidth() / 8.0f);
    // This leaves room for the gap and the delete button. x + wLoad + x + wX works out to
    // cameraWidth - x, so the right margin also equals x.
    float wLoad = GameManager.getInst().getCameraWidth() - wX - x * 3;
    float h = LAF.FONT_GUI_STD_H * 3 + LAF.PAD_Y * 3;

    Font fStd = AssetManager.getInst().getFont("gui_std");
    Font fMenu = AssetManager.getInst().getFont("gui_menu");

    for (int i = 0; i < NUM_SAVES; i++) {
      SavedState s = gameStates[i];
      if (s == null) {
        Button b = new Button(EVT_NEW_BASE + i, this, x, y, w, h, fStd, "", 0, 0);
        page.attachChild(b);
        Text t = EntityHelper.newText(x + LAF.PAD_X * 2, y + LAF.PAD_Y * 2, fMenu, LAF.MENU_COLOR, "New Game");
        page.attachChild(t);
      } else if (i == confirmDel) {
        // Ask for confirmation before deleting this save
        EntityHelper.LayoutHelper hlpr = EntityHelper.getLayoutHelper();
        Text t = EntityHelper.newText(x + LAF.PAD_X * 2, y + LAF.PAD_Y * 2, fMenu, LAF.MENU_COLOR, "Delete?");
        page.attachChild(t);

        Button b = new Button(EVT_DELYES_BASE + i, this, hlpr.X4_3, y, hlpr.S4, h, fMenu,
            "Yes", LAF.PAD_X * 2, h * 0.22f);
        page.attachChild(b);
        b = new Button(EVT_DELNO_BASE + i, this, hlpr.X4_4, y, hlpr.S4, h, fMenu,
            "No", LAF.PAD_X * 2, h * 0.22f);
        page.attachChild(b);
      } else {
        // This stays as the fallback text if reading the saved attributes throws.
        String stateInfo = "Unable to load summary";
        try {
          Node root = s.getRoot();
          // For example, userName "Pilot", level 5 and money 300 produce "Pilot (5) $300".
          stateInfo = XMLUtil.getAttr(root, "userName")
                + " (" + XMLUtil.getAttr(root, "level") + ") $"
                + XMLUtil.getAttr(root, "money");
        } catch (Exception e) { }

        Button b = new Button(EVT_LOAD_BASE + i, this, x, y, wLoad, h, fStd, "", 0, 0);
        page.attachChild(b);
        b = new Button(EVT_DELETE_BASE + i, this, x + wLoad + x, y,
            wX, h, fMenu, "X", LAF.PAD_X * 2, h * 0.22f);
        b.setColor(0.9f, 0.1f, 0.1f);
        page.attachChild(b);

        Text t = EntityHelper.newText(x + LAF.PAD_X * 2, y + LAF.PAD_Y, fMenu, LAF.MENU_COLOR, "Load Game");
        page.attachChild(t);

        t = EntityHelper.newText(x + LAF.PAD_X * 2, y + LAF.PAD_Y * 2 + LAF.FONT_GUI_MENU_H,
            fStd, LAF.MENU_COLOR, stateInfo);
        // Anchoring the scale at the left edge keeps the text aligned with the label while it
        // shrinks.
        t.setScaleCenterX(0);
        // Narrows the text 0.04 at a time until it fits inside the load button's inner width. Text
        // 10% too wide stops at scale 0.88.
        while (t.getWidthScaled() > wLoad - LAF.PAD_X * 2) {
          t.setScaleX(t.getScaleX() - 0.04f);
        }
        page.attachChild(t);
      }

      y += h + LAF.PAD_Y * 3;
    }
  }

  @Override protected boolean manageDifferedEvent(DifferedEvent d) {
    // The checks run from the highest base down, so an id such as 401 matches the delete-yes band
    // before the lower delete band is tested. 401 becomes slot 1.
    if (d.getId() >= EVT_DELNO_BASE) {
      buildButtons(-1);
    } else if (d.getId() >= EVT_DELYES_BASE) {
      int num = d.getId() - EVT_DELYES_BASE;
      GameManager.getInst().deleteSavedState(num);
      // Clearing the array entry makes the rebuild show this slot as "New Game".
      gameStates[num] = null;
      buildButtons(-1);
    } else if (d.getId() >= EVT_DELETE_BASE) {
      int num = d.getId() - EVT_DELETE_BASE;
      // Redraws the page with this one slot asking "Delete?". Nothing is removed until "Yes" is
      // pressed.
      buildButtons(num);
    } else if (d.getId() >= EVT_LOAD_BASE) {
      int num = d.getId() - EVT_LOAD_BASE;
      // Hands the already loaded state to the game scene, so the save is not read again here.
      GameManager.getInst().setSceneNextTick(new GameScene(num, gameStates[num]));
    } else if (d.getId() >= EVT_NEW_BASE) {
      int num = d.getId() - EVT_NEW_BASE;
      GameManager.getInst().setSceneNextTick(new NewGameScene(num));
    }
    else {
      return super.manageDifferedEvent(d);
    }
    return true;
  }
}

/*
 * Sets up the help screen with twelve text pages taken from the game's string resources, plus an
 * acknowledgement string for the base help scene. It reuses the same scrolling game background as
 * the other scenes.
 */
package com.bravanor.spaceunltd.game;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.entity.scene.BaseHelpScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.spaceunltd.R;

public class HelpScene extends BaseHelpScene {

  public HelpScene() {
    super(buildHelpPages(), GameManager.getInst().getStringResource(R.string.about_ack));
    setBackground(new ScrollingBackground(AssetManager.getInst().getTextureRegion("bg_game"),
        1024, 1024, 1, 1));
    sortChildren();
  }

  /**
   * This must be static because it runs inside the super(...) argument, before the instance
   * exists. The pages are listed by page number, not by resource id, so help_page10 comes after
   * help_page9 even though its id falls between page1 and page2.
   */
  private static String[] buildHelpPages() {
    return new String[] {
        GameManager.getInst().getStringResource(R.string.help_page1),
        GameManager.getInst().getStringResource(R.string.help_page2),
        GameManager.getInst().getStringResource(R.string.help_page3),
        GameManager.getInst().getStringResource(R.string.help_page4),
        GameManager.getInst().getStringResource(R.string.help_page5),
        GameManager.getInst().getStringResource(R.string.help_page6),
        GameManager.getInst().getStringResource(R.string.help_page7),
        GameManager.getInst().getStringResource(R.string.help_page8),
        GameManager.getInst().getStringResource(R.string.help_page9),
        GameManager.getInst().getStringResource(R.string.help_page10),
        GameManager.getInst().getStringResource(R.string.help_page11),
        GameManager.getInst().getStringResource(R.string.help_page12)
    };
  }
}

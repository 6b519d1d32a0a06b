package com.bravanor.spaceunltd;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f050018;
  }

  public static final class id {
    private id() {}

    public static int adview = 0x7f060028;
    public static int fakeadview = 0x7f06003c;
    public static int rendersurfaceview = 0x7f060050;
  }

  public static final class layout {
    private layout() {}

    public static int main = 0x7f080004;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f090000;
    public static int ic_launcher_foreground = 0x7f090001;
    public static int ic_launcher_round = 0x7f090002;
  }

  public static final class string {
    private string() {}

    public static int about_ack = 0x7f0b0000;
    public static int ach_gamescomplete_1 = 0x7f0b0003;
    public static int ach_gamescomplete_2 = 0x7f0b0004;
    public static int achievement_dangerous = 0x7f0b0005;
    public static int achievement_deadly = 0x7f0b0006;
    public static int achievement_defensive_minded = 0x7f0b0007;
    public static int achievement_dogfighter = 0x7f0b0008;
    public static int achievement_experience_more = 0x7f0b0009;
    public static int achievement_experienced = 0x7f0b000a;
    public static int achievement_explorer = 0x7f0b000b;
    public static int achievement_gem_miner = 0x7f0b000c;
    public static int achievement_gift_of_the_gab = 0x7f0b000d;
    public static int achievement_helpful = 0x7f0b000e;
    public static int achievement_high_stakes = 0x7f0b000f;
    public static int achievement_i_travel = 0x7f0b0010;
    public static int achievement_i_travel_more = 0x7f0b0011;
    public static int achievement_jail_bird = 0x7f0b0012;
    public static int achievement_most_wanted = 0x7f0b0013;
    public static int achievement_offensive_minded = 0x7f0b0014;
    public static int achievement_very_helpful = 0x7f0b0015;
    public static int achievement_wheeler_dealer = 0x7f0b0016;
    public static int app_id = 0x7f0b0018;
    public static int app_name = 0x7f0b0019;
    public static int buy_pro = 0x7f0b0024;
    public static int buy_pro_button = 0x7f0b0025;
    public static int buy_pro_done = 0x7f0b0026;
    public static int buy_pro_title = 0x7f0b0028;
    public static int com_crashlytics_android_build_id = 0x7f0b002b;
    public static int default_web_client_id = 0x7f0b003f;
    public static int firebase_database_url = 0x7f0b0043;
    public static int game_govn_Anarchy = 0x7f0b0044;
    public static int game_govn_Communist = 0x7f0b0045;
    public static int game_govn_CorporateState = 0x7f0b0046;
    public static int game_govn_Democracy = 0x7f0b0047;
    public static int game_govn_Dictatorship = 0x7f0b0048;
    public static int game_govn_Feudal = 0x7f0b0049;
    public static int game_hud_back = 0x7f0b004a;
    public static int game_hud_broker = 0x7f0b004b;
    public static int game_hud_encounter = 0x7f0b004c;
    public static int game_hud_encounter_attack = 0x7f0b004d;
    public static int game_hud_encounter_avoid = 0x7f0b004e;
    public static int game_hud_encounter_bribe = 0x7f0b004f;
    public static int game_hud_encounter_pay = 0x7f0b0050;
    public static int game_hud_encounter_pursuade = 0x7f0b0051;
    public static int game_hud_encounter_run = 0x7f0b0052;
    public static int game_hud_inspect = 0x7f0b0053;
    public static int game_hud_market = 0x7f0b0054;
    public static int game_hud_mine = 0x7f0b0055;
    public static int game_hud_mission = 0x7f0b0056;
    public static int game_hud_notices = 0x7f0b0057;
    public static int game_hud_police = 0x7f0b0058;
    public static int game_hud_police_jail = 0x7f0b0059;
    public static int game_hud_police_pay = 0x7f0b005a;
    public static int game_hud_police_pursuade = 0x7f0b005b;
    public static int game_hud_profile = 0x7f0b005c;
    public static int game_hud_remoteAssist = 0x7f0b005d;
    public static int game_hud_remoteAssist_short = 0x7f0b005e;
    public static int game_hud_shipyard = 0x7f0b005f;
    public static int game_hud_travel = 0x7f0b0060;
    public static int game_menu_quit = 0x7f0b0061;
    public static int gcm_defaultSenderId = 0x7f0b0066;
    public static int google_api_key = 0x7f0b006c;
    public static int google_app_id = 0x7f0b006d;
    public static int google_crash_reporting_api_key = 0x7f0b006e;
    public static int google_storage_bucket = 0x7f0b006f;
    public static int help_page1 = 0x7f0b0070;
    public static int help_page10 = 0x7f0b0071;
    public static int help_page11 = 0x7f0b0072;
    public static int help_page12 = 0x7f0b0073;
    public static int help_page2 = 0x7f0b0074;
    public static int help_page3 = 0x7f0b0075;
    public static int help_page4 = 0x7f0b0076;
    public static int help_page5 = 0x7f0b0077;
    public static int help_page6 = 0x7f0b0078;
    public static int help_page7 = 0x7f0b0079;
    public static int help_page8 = 0x7f0b007a;
    public static int help_page9 = 0x7f0b007b;
    public static int leaderboard_high_level = 0x7f0b007c;
    public static int leaderboard_high_score = 0x7f0b007d;
    public static int loadGame_welcome = 0x7f0b0080;
    public static int menu_back = 0x7f0b0081;
    public static int menu_newgame = 0x7f0b0082;
    public static int menu_practice = 0x7f0b0083;
    public static int menu_resume = 0x7f0b0084;
    public static int newGame_welcome = 0x7f0b0088;
    public static int option_clearstats = 0x7f0b0093;
    public static int option_sfx = 0x7f0b0094;
    public static int project_id = 0x7f0b009b;
    public static int stat_casinowin = 0x7f0b00a3;
    public static int stat_fightslost = 0x7f0b00a4;
    public static int stat_fightsrun = 0x7f0b00a5;
    public static int stat_fightswon = 0x7f0b00a6;
    public static int stat_fps = 0x7f0b00a7;
    public static int stat_fuelburn = 0x7f0b00a8;
    public static int stat_gamesstarted = 0x7f0b00a9;
    public static int stat_goodsbuy = 0x7f0b00aa;
    public static int stat_goodssell = 0x7f0b00ab;
    public static int stat_jailtime = 0x7f0b00ac;
    public static int stat_shipsbought = 0x7f0b00ad;
    public static int title_loading = 0x7f0b00be;
    public static int title_newGame = 0x7f0b00bf;
  }
}

package com.bravanor.andengine;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int fakead = 2131034133;
    }

    public static final class string {
        private string() {}

        public static int about_likeButton = 2131427329;

        public static int about_likeText = 2131427330;

        public static int app_name = 2131427353;

        public static int billing_restoring_transactions = 2131427354;

        public static int buy_current = 2131427355;

        public static int buy_current_none = 2131427356;

        public static int buy_error_CheckBillingSupported = 2131427357;

        public static int buy_error_RetoreTransaction = 2131427358;

        public static int buy_history = 2131427359;

        public static int buy_history_none = 2131427360;

        public static int buy_nosupport = 2131427361;

        public static int buy_nosupport_title = 2131427362;

        public static int buy_orders = 2131427363;

        public static int buy_pro_price = 2131427367;

        public static int buy_store = 2131427369;

        public static int buy_wait = 2131427370;

        public static int gamehelper_app_misconfigured = 2131427426;

        public static int gamehelper_license_failed = 2131427427;

        public static int gamehelper_sign_in_failed = 2131427428;

        public static int gamehelper_unknown_error = 2131427429;

        public static int gen_areYouSure = 2131427431;

        public static int gen_next = 2131427432;

        public static int gen_no = 2131427433;

        public static int gen_prev = 2131427434;

        public static int gen_yes = 2131427435;

        public static int loadError_desc = 2131427454;

        public static int loadError_title = 2131427455;

        public static int over_congrats = 2131427477;

        public static int over_continue = 2131427478;

        public static int over_level = 2131427479;

        public static int over_nameWarn = 2131427480;

        public static int over_nograts = 2131427481;

        public static int over_score = 2131427482;

        public static int stateLoadError_descChk = 2131427502;

        public static int stateLoadError_descEx = 2131427503;

        public static int stateLoadError_descEx_email = 2131427504;

        public static int stateLoadError_title = 2131427505;

        public static int stats_achievements = 2131427506;

        public static int stats_leaderboards = 2131427507;

        public static int stats_localscores = 2131427508;

        public static int stats_nolocal = 2131427509;

        public static int stats_siteScores = 2131427510;

        public static int stats_statistics = 2131427511;

        public static int title_about = 2131427513;

        public static int title_buy = 2131427514;

        public static int title_copy = 2131427515;

        public static int title_gameover = 2131427516;

        public static int title_help = 2131427517;

        public static int title_loading = 2131427518;

        public static int title_options = 2131427520;

        public static int title_play = 2131427521;

        public static int title_signin = 2131427522;

        public static int title_stats = 2131427523;
    }

    public static final class xml {
        private xml() {}

        public static int ecommerce_tracker = 2131623936;

        public static int global_tracker = 2131623937;
    }
}

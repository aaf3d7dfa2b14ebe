package com.jalrolix.youtubedislikes;

public final class R {
    private R() {}

    public static final class color {
        public static final int backgroundColor = 2131034141;
        public static final int black = 2131034146;
        public static final int ic_launcher_background = 2131034223;
        public static final int primaryColor = 2131034699;
        public static final int primaryDarkColor = 2131034700;
        public static final int primaryLightColor = 2131034701;
        public static final int textColorPrimary = 2131034726;
        public static final int textColorSecondary = 2131034727;
        public static final int white = 2131034730;

        private color() {}
    }

    public static final class drawable {
        public static final int comment_24 = 2131165281;
        public static final int delete_24 = 2131165301;
        public static final int ic_launcher_foreground = 2131165311;
        public static final int info_24 = 2131165319;
        public static final int pop_up_shape = 2131165361;
        public static final int share_24 = 2131165362;
        public static final int thumb_down_24 = 2131165365;
        public static final int thumb_up_24 = 2131165366;
        public static final int views_24 = 2131165369;

        private drawable() {}
    }

    public static final class font {
        public static final int roboto = 2131230720;

        private font() {}
    }

    public static final class id {
        public static final int adView = 2131296326;
        public static final int adView2 = 2131296327;
        public static final int btClose = 2131296363;
        public static final int btGet = 2131296364;
        public static final int btInfo = 2131296365;
        public static final int btInfo2 = 2131296366;
        public static final int card_video = 2131296371;
        public static final int etVideoID = 2131296455;
        public static final int ibShare = 2131296492;
        public static final int include = 2131296501;
        public static final int include2 = 2131296502;
        public static final int include3 = 2131296503;
        public static final int include4 = 2131296504;
        public static final int ivThumbnail = 2131296515;
        public static final int likeStats = 2131296524;
        public static final int lyPopUp = 2131296530;
        public static final int lyRating = 2131296531;
        public static final int lyRoot = 2131296532;
        public static final int lyRootPopUp = 2131296533;
        public static final int lyURL = 2131296534;
        public static final int pbRatio = 2131296625;
        public static final int scrollView2 = 2131296652;
        public static final int textView = 2131296730;
        public static final int textView2 = 2131296731;
        public static final int textView3 = 2131296732;
        public static final int textView4 = 2131296733;
        public static final int tvChannel = 2131296759;
        public static final int tvComments = 2131296760;
        public static final int tvDislikes = 2131296761;
        public static final int tvLikes = 2131296762;
        public static final int tvTitle = 2131296763;
        public static final int tvViews = 2131296764;
        public static final int video_details = 2131296771;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131492892;
        public static final int activity_main_video = 2131492893;
        public static final int activity_popup = 2131492894;
        public static final int activity_popup_video = 2131492895;
        public static final int likes_stats = 2131492914;
        public static final int shared_video = 2131492972;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class string {
        public static final int api_error = 2131755036;
        public static final int app_name = 2131755037;
        public static final int bt_get = 2131755041;
        public static final int close_description = 2131755047;
        public static final int et_hint = 2131755068;
        public static final int how_to_body = 2131755076;
        public static final int how_to_title = 2131755077;
        public static final int info_description = 2131755079;
        public static final int info_dialog_body = 2131755080;
        public static final int info_dialog_title = 2131755081;
        public static final int intent_label = 2131755082;
        public static final int share_description = 2131755176;
        public static final int url_snack = 2131755178;
        public static final int wait_body = 2131755179;
        public static final int wait_title = 2131755180;

        private string() {}
    }

    public static final class style {
        public static final int Body2 = 2131820813;
        public static final int Headline4 = 2131820818;
        public static final int Headline6 = 2131820819;
        public static final int Overline = 2131820839;
        public static final int Subtitle1 = 2131820921;
        public static final int Theme_Transparent = 2131821155;
        public static final int Theme_YouTubeDislikes = 2131821156;
        public static final int infoTextView = 2131821605;

        private style() {}
    }

    public static final class xml {
        public static final int file_paths = 2131951616;

        private xml() {}
    }
}

package com.jalnorio.mediaplayer;

/**
 * 资源ID管理类
 * 描述：mediaPlayer
 */

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int jalnorio_mediaplayer_default_bg = 2130838286;
        public static final int jalnorio_mediaplayer_buffering = 2130838283;
        public static final int jalnorio_mediaplayer_buffering_anim = 2130838284;
        public static final int jalnorio_meidaplayer_seekbar_progress = 2130838296;
        public static final int jalnorio_meidaplayer_seekbar_thumb = 2130838297;

        public static final int jalnorio_mediaplayer_play = 2130838291;
        public static final int jalnorio_mediaplayer_pause = 2130838289;
        public static final int jalnorio_mediaplayer_contract = 2130838285;
        public static final int jalnorio_mediaplayer_fullscreen = 2130838287;
    }

    public static final class id {
        private id() {
        }

        public static final int surfaceViewContainer = 2131756236;

        public static final int surfaceView = 2131756237;
        public static final int backgroundView = 2131756238;
        public static final int seekInfo = 2131756239;
        public static final int loadingView = 2131756240;

        public static final int mediacontroller = 2131756241;
        public static final int mediacontroller_play_pause = 2131755245;
        public static final int mediacontroller_seekbar = 2131755246;
        public static final int mediacontroller_time_current = 2131755247;
        public static final int mediacontroller_time_total = 2131755248;
        public static final int mediacontroller_fullscreen = 2131756246;

        public static final int download_speed = 2131756506;
        public static final int prepare_failed = 2131756507;
        public static final int network_info = 2131756508;
        public static final int subtitle = 2131756509;
        public static final int mediacontroller_quality_level = 2131756510; //清晰度
    }


    public static final class layout {
        private layout() {
        }

        public static final int jalnorio_video_player_fragment = 2130903317;
    }

}

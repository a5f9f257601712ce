package com.obdero.third.umeng.common;

public final class R {
    public static final class string {
        public static final int umeng_common_action_continue=0x7f060006;
        public static final int umeng_common_action_cancel=0x7f060007;
        public static final int umeng_common_action_info_exist=0x7f060003;
        public static final int UMUpdateTitle=0x7f060010;
        public static final int umeng_common_download_notification_prefix=0x7f060008;
        public static final int umeng_common_start_download_notification=0x7f060009;
        public static final int umeng_common_start_patch_notification=0x7f06000a;
        public static final int umeng_common_network_break_alert=0x7f06000b;
        public static final int umeng_common_download_finish=0x7f06000d;
        public static final int umeng_common_info_interrupt=0x7f060004;
        public static final int umeng_common_action_pause=0x7f060005;
        public static final int umeng_common_download_failed=0x7f06000c;
        public static final int UMBreak_Network=0x7f06000f;
        public static final int umeng_common_patch_finish=0x7f06000e;
        public static final int UMUpdateContent=0x7f060012;
        public static final int UMNewVersion=0x7f060011;
        public static final int UMUpdateSize=0x7f060013;
        public static final int UMTargetSize=0x7f060014;
        public static final int UMGprsCondition=0x7f060015;
        public static final int UMAppUpdate=0x7f060017;
        public static final int UMUpdateNow=0x7f060016;
        public static final int UMNotNow=0x7f060018;
        public static final int UMIgnore=0x7f060019;
        public static final int UMToast_IsUpdating=0x7f06001a;
        public static final int UMDialog_InstallAPK=0x7f06001b;
    }

    public static final class layout {
        public static final int umeng_common_download_notification=0x7f030006;
        public static final int umeng_update_dialog=0x7f030024;
    }


    public static final class id {
        public static final int umeng_common_rich_notification_continue=0x7f0a0014;
        public static final int umeng_common_rich_notification_cancel=0x7f0a0015;
        public static final int umeng_common_notification=0x7f0a0016;
        public static final int umeng_common_notification_controller=0x7f0a0013;
        public static final int umeng_common_progress_bar=0x7f0a0018;
        public static final int umeng_common_progress_text=0x7f0a0012;
        public static final int umeng_common_title=0x7f0a0017;
        public static final int umeng_update_wifi_indicator=0x7f0a0095;
        public static final int umeng_update_content=0x7f0a0097;
        public static final int umeng_update_id_ignore=0x7f0a009a;
        public static final int umeng_update_id_close=0x7f0a0096;
        public static final int umeng_update_id_cancel=0x7f0a0099;
        public static final int umeng_update_id_ok=0x7f0a0098;
    }

    public static final class drawable {
        public static final int umeng_common_gradient_green=0x7f020009;
        public static final int umeng_common_gradient_orange=0x7f02000a;
        public static final int umeng_common_gradient_red=0x7f02000b;
        public static final int umeng_update_wifi_disable=0x7f020096;
        public static final int umeng_update_button_cancel_bg_selector=0x7f02008b;
        public static final int umeng_update_button_cancel_bg_tap=0x7f02008c;
        public static final int umeng_update_button_cancel_bg_normal=0x7f02008a;
        public static final int umeng_update_button_cancel_bg_focused=0x7f020089;
        public static final int umeng_update_button_ok_bg_tap=0x7f020091;
        public static final int umeng_update_button_ok_bg_selector=0x7f020090;
        public static final int umeng_update_button_ok_bg_focused=0x7f02008e;
        public static final int umeng_update_button_ok_bg_normal=0x7f02008f;
        public static final int umeng_update_close_bg_tap=0x7f020093;
        public static final int umeng_update_button_close_bg_selector=0x7f02008d;
        public static final int umeng_update_close_bg_normal=0x7f020092;
        public static final int umeng_update_title_bg=0x7f020095;
        public static final int umeng_update_dialog_bg=0x7f020094;
    }
}

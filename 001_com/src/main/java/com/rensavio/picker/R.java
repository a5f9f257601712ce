package com.rensavio.picker;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static int text_color=0x7f040000;
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f050000;
        public static int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static int add_normal=0x7f020000;
        public static int add_pressed=0x7f020001;
        public static int back=0x7f020002;
        public static int bg=0x7f020003;
        public static int bg_dot0=0x7f020004;
        public static int bg_dot1=0x7f020005;
        public static int bg_dot2=0x7f020006;
        public static int bg_invite=0x7f020007;
        public static int bg_item_normal=0x7f020008;
        public static int bg_item_pressed=0x7f020009;
        public static int bg_notice_count=0x7f02000a;
        public static int bg_room_list=0x7f02000b;
        public static int bg_room_list_down=0x7f02000c;
        public static int bg_setting=0x7f02000d;
        public static int bg_user_list=0x7f02000e;
        public static int btn_add_selector=0x7f02000f;
        public static int btn_cancel_selector=0x7f020010;
        public static int btn_create_selector=0x7f020011;
        public static int btn_enter_selector=0x7f020012;
        public static int btn_ignore_selector=0x7f020013;
        public static int btn_member_selector=0x7f020014;
        public static int btn_return_selector=0x7f020015;
        public static int btn_room_list_bg_selector=0x7f020016;
        public static int btn_speak_selector=0x7f020017;
        public static int btn_whine=0x7f020018;
        public static int btn_whine_down=0x7f020019;
        public static int btn_whine_selector=0x7f02001a;
        public static int cancel_normal=0x7f02001b;
        public static int cancel_pressed=0x7f02001c;
        public static int ck_silence_selector=0x7f02001d;
        public static int close=0x7f02001e;
        public static int create_normal=0x7f02001f;
        public static int create_pressed=0x7f020020;
        public static int enter_normal=0x7f020021;
        public static int enter_pressed=0x7f020022;
        public static int exit=0x7f020023;
        public static int ic_launcher=0x7f020024;
        public static int ignore_normal=0x7f020025;
        public static int ignore_pressed=0x7f020026;
        public static int ind_create=0x7f020027;
        public static int ind_enter=0x7f020028;
        public static int ind_return=0x7f020029;
        public static int item_spilt=0x7f02002a;
        public static int list_thumb=0x7f02002b;
        public static int member_normal=0x7f02002c;
        public static int member_pressed=0x7f02002d;
        public static int notice=0x7f02002e;
        public static int notice_line=0x7f02002f;
        public static int return_normal=0x7f020030;
        public static int return_pressed=0x7f020031;
        public static int setting=0x7f020032;
        public static int silence=0x7f020033;
        public static int speak_normal=0x7f020034;
        public static int speak_pressed=0x7f020035;
        public static int speaking_flag=0x7f020036;
        public static int speakingdot=0x7f020037;
        public static int title_line=0x7f020038;
        public static int unsilence=0x7f020039;
    }
    public static final class id {
        public static int babyBtn=0x7f08002c;
        public static int btn_cancel_create=0x7f080002;
        public static int btn_cancel_enter=0x7f080008;
        public static int btn_create=0x7f08000b;
        public static int btn_create_person_room=0x7f080001;
        public static int btn_enter=0x7f08000c;
        public static int btn_enter_person_room=0x7f080007;
        public static int btn_exit=0x7f08001d;
        public static int btn_member=0x7f080016;
        public static int btn_notice=0x7f080022;
        public static int btn_return=0x7f080011;
        public static int btn_setting=0x7f080023;
        public static int btn_speak=0x7f080012;
        public static int christBtn=0x7f08002b;
        public static int ck_silence=0x7f080020;
        public static int close=0x7f080030;
        public static int content=0x7f08000a;
        public static int create_room=0x7f080029;
        public static int dolphineBtn=0x7f08002d;
        public static int empty=0x7f080032;
        public static int enter_room=0x7f08002a;
        public static int ignoreBtn=0x7f08001a;
        public static int ind=0x7f08000f;
        public static int ind2=0x7f080010;
        public static int ind3=0x7f080013;
        public static int info=0x7f08001b;
        public static int inviteBtn=0x7f08001c;
        public static int inviteCountText=0x7f080024;
        public static int inviteList=0x7f080031;
        public static int left=0x7f080003;
        public static int leftEmpty=0x7f080025;
        public static int lineBottom=0x7f08000e;
        public static int lineTop=0x7f08000d;
        public static int main=0x7f080026;
        public static int name=0x7f080019;
        public static int person_room=0x7f080028;
        public static int privateRoomList=0x7f080009;
        public static int public_room=0x7f080027;
        public static int right=0x7f080005;
        public static int roomMemberList=0x7f080006;
        public static int srcBtn=0x7f08002e;
        public static int sureBtn=0x7f08002f;
        public static int text_notice=0x7f080004;
        public static int title=0x7f080021;
        public static int title_line=0x7f08001e;
        public static int top=0x7f080000;
        public static int tv_person_speak_name=0x7f080017;
        public static int tv_person_speak_name2=0x7f080018;
        public static int tv_room_speak_name=0x7f080014;
        public static int tv_room_speak_name2=0x7f080015;
        public static int xx=0x7f08001f;
    }
    public static final class layout {
        public static int activity_create=0x7f030000;
        public static int activity_enter=0x7f030001;
        public static int activity_main=0x7f030002;
        public static int activity_person=0x7f030003;
        public static int item_invite=0x7f030004;
        public static int layout_title=0x7f030005;
        public static int main=0x7f030006;
        public static int popupwindow_changevoice=0x7f030007;
        public static int popupwindow_invitelist=0x7f030008;
        public static int popupwindow_userlist=0x7f030009;
    }
    public static final class string {
        public static int action_settings=0x7f060001;
        public static int app_name=0x7f060000;
        public static int change_voice=0x7f060008;
        public static int create_person_room=0x7f060004;
        public static int enter_person_room=0x7f060006;
        public static int failed_create_room=0x7f060009;
        public static int hello_world=0x7f060002;
        public static int item_invite_room=0x7f06000a;
        public static int no_invite=0x7f06000b;
        public static int room_title=0x7f060003;
        public static int speaking=0x7f06000c;
        public static int tip_create_person_room=0x7f060005;
        public static int tip_enter_person_room=0x7f060007;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f070000;
        public static int AppTheme=0x7f070001;
    }
}

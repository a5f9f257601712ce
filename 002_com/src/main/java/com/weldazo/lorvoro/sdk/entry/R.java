package com.weldazo.lorvoro.sdk.entry;

public final class R {
    
	public static final class drawable {
		public static final int mmiqplus_btn = 0x7f020003;
		public static final int mmiqplus_btn_voice = 0x7f020004;
		public static final int mmiqplus_btn_voice_down = 0x7f020005;
		
		public static final int mmiqplus_sdk_background = 0x7f020006;
		public static final int mmiqplus_to_full = 0x7f020007;
		
		public static final int bg_unread_num = 0x7f020000;
		
		
	}
    
	public static final class layout {
		public static final int lorvoro_main_activity = 0x7f030005;
		
		
	}

	public static final class style {
		public static final int Theme_lorvoro_theme = 0x7f09000d;
		public static final int Theme_lorvoro_theme2 = 0x7f09000e;
	}

	public static final class id {
		public static final int adcontainer = 0x7f0a000f;
		public static final int contentView01 = 0x7f0a0010;
		public static final int contentView02 = 0x7f0a0011;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int hello = 0x7f06004e; 
	}
	public static final class raw {            
		public static final int sdk = 0x7f050000;   
		public static final int ver = 0x7f050001;  
	}
	
}

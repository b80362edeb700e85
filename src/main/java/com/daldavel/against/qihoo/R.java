package com.daldavel.against.qihoo;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}
	
	public static final class color {
		public static final int qihoo_pay_transparent_background = 0x7f040000;
	}
	
	public static final class drawable {
		public static final int colorForeground_background = 0x7f020004;
		public static final int game_bg = 0x7f020000;
		public static final int game_splash = 0x7f020001;
		public static final int icon = 0x7f020002;
		public static final int translucent_background = 0x7f020003;
	}
	
	public static final class id {
		public static final int btn_login = 0x7f070004;
		public static final int btn_pay = 0x7f070023;
		public static final int game_gl_surfaceview = 0x7f070025;
		public static final int textField = 0x7f070024;
		public static final int title_access_token = 0x7f07001d;
		public static final int title_amount = 0x7f070007;
		public static final int title_app_ext_1 = 0x7f070019;
		public static final int title_app_ext_2 = 0x7f07001b;
		public static final int title_app_key = 0x7f070015;
		public static final int title_app_name = 0x7f07000b;
		public static final int title_app_order_id = 0x7f07001f;
		public static final int title_app_user_id = 0x7f07000d;
		public static final int title_app_user_name = 0x7f070009;
		public static final int title_client_id = 0x7f070000;
		public static final int title_exchange_rate = 0x7f070021;
		public static final int title_notify_uri = 0x7f070011;
		public static final int title_private_key = 0x7f070017;
		public static final int title_product_id = 0x7f07000f;
		public static final int title_product_name = 0x7f070005;
		public static final int title_qihoo_user_id = 0x7f070013;
		public static final int title_response_type = 0x7f070002;
		public static final int value_access_token = 0x7f07001e;
		public static final int value_amount = 0x7f070008;
		public static final int value_app_ext_1 = 0x7f07001a;
		public static final int value_app_ext_2 = 0x7f07001c;
		public static final int value_app_key = 0x7f070016;
		public static final int value_app_name = 0x7f07000c;
		public static final int value_app_order_id = 0x7f070020;
		public static final int value_app_user_id = 0x7f07000e;
		public static final int value_app_user_name = 0x7f07000a;
		public static final int value_client_id = 0x7f070001;
		public static final int value_exchange_rate = 0x7f070022;
		public static final int value_notify_uri = 0x7f070012;
		public static final int value_private_key = 0x7f070018;
		public static final int value_product_id = 0x7f070010;
		public static final int value_product_name = 0x7f070006;
		public static final int value_qihoo_user_id = 0x7f070014;
		public static final int value_response_type = 0x7f070003;
	}
	
	public static final class layout {
		public static final int demo_login = 0x7f030000;
		public static final int demo_pay = 0x7f030001;
		public static final int game_demo = 0x7f030002;
	}
	
	public static final class string {
		public static final int access_token = 0x7f05000f;
		public static final int amount = 0x7f050015;
		public static final int app_ext_1 = 0x7f050023;
		public static final int app_ext_2 = 0x7f050025;
		public static final int app_key = 0x7f050022;
		public static final int app_name = 0x7f05002b;
		public static final int app_order_id = 0x7f050027;
		public static final int app_user_id = 0x7f05001a;
		public static final int app_user_name = 0x7f050017;
		public static final int buy_fail = 0x7f05002f;
		public static final int cancel = 0x7f05002d;
		public static final int channel = 0x7f050002;
		public static final int client_id = 0x7f050009;
		public static final int demo_login = 0x7f050008;
		public static final int demo_name = 0x7f050000;
		public static final int demo_pay = 0x7f050012;
		public static final int exchange_rate = 0x7f050029;
		public static final int flow_test = 0x7f050006;
		public static final int hint_access_token = 0x7f050010;
		public static final int hint_amount = 0x7f050016;
		public static final int hint_app_ext_1 = 0x7f050024;
		public static final int hint_app_ext_2 = 0x7f050026;
		public static final int hint_app_key = 0x7f05000a;
		public static final int hint_app_name = 0x7f050019;
		public static final int hint_app_order_id = 0x7f050028;
		public static final int hint_app_user_id = 0x7f05001b;
		public static final int hint_app_user_name = 0x7f050018;
		public static final int hint_exchange_rate = 0x7f05002a;
		public static final int hint_notify_uri = 0x7f05001f;
		public static final int hint_private_key = 0x7f05000c;
		public static final int hint_product_id = 0x7f05001d;
		public static final int hint_product_name = 0x7f050014;
		public static final int hint_qihoo_user_id = 0x7f050021;
		public static final int hint_response_type = 0x7f05000e;
		public static final int login = 0x7f050007;
		public static final int notify_uri = 0x7f05001e;
		public static final int ok = 0x7f05002c;
		public static final int pay = 0x7f050011;
		public static final int private_key = 0x7f05000b;
		public static final int product_id = 0x7f05001c;
		public static final int product_name = 0x7f050013;
		public static final int qihoo_user_id = 0x7f050020;
		public static final int quantify_pay = 0x7f050004;
		public static final int query_quit = 0x7f05002e;
		public static final int response_type = 0x7f05000d;
		public static final int result = 0x7f050003;
		public static final int sdk_ver = 0x7f050001;
		public static final int unquantify_pay = 0x7f050005;
	}
	
	public static final class style {
		public static final int Theme_Translucent = 0x7f060000;
	}
}

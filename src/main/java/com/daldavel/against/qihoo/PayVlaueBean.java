package com.daldavel.against.qihoo;

import com.garvotor.insdk.matrix.Matrix;

/**
 * Holds the fields of one payment request. The key fields are read from Matrix when the bean is
 * created, and toString joins every field into one bracketed line.
 */
class PayVlaueBean {
	String app_key = Matrix.getAppkey();
	String private_key = Matrix.getPrivatekey();
	int amount;// 应用支付金额
	String app_user_id;
	String product_id;
	String product_name;
	String qihoo_user_id;
	String app_user_name;
	String notify_uri;
	String access_token;
	String app_name = "";
	String app_ext_1 = "";
	String app_ext_2 = "";
	/**
	 * Set once per bean from the current time in milliseconds, so beans created in different
	 * milliseconds get different ids.
	 */
	String app_order_id = System.currentTimeMillis() + (int) Math.random()
			* 1000 + "";
	String rate = "";

	@Override
	public String toString() {
		return "PayVlaueBean [ app_key=" + app_key + ", private_key="
				+ private_key + ", product_id=" + product_id
				+ ", product_name=" + product_name + ", amount=" + amount
				+ ", app_user_id=" + app_user_id + "" + qihoo_user_id
				+ ", app_user_name=" + app_user_name + ", access_token="
				+ access_token + ", app_name=" + app_name + ", notify_uri="
				+ notify_uri + "" + app_ext_1 + "" + app_ext_2
				+ ", app_order_id=" + app_order_id + ", rate=" + rate + "]";
	}

}

/*
 * Called once per userPay, from onActivityResult, with the order that pay was given.
 */
package com.branefen.pay;

/**
 * code is the pay page's result: 3 paid, 1 not paid, 0 (Activity.RESULT_CANCELED) when the player
 * backed out.
 */
public interface PayCallBack {
	void callBack(int code, PayOrder order);
}

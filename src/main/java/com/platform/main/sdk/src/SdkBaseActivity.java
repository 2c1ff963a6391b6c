/*
 * Abstract activity that connects game-side calls to the ZyxGamePlatform SDK. initSdk reads app
 * ids and keys from a JSON object and initializes the SDK. userLogin keeps the returned token and
 * forwards it through onGotAuthorizationCode, and userLogout clears it. userPay turns a JSON order
 * into a PayOrder. The token field ties login to the lifecycle hooks: onResume shows the floating
 * widget only while a token is held, and onPause and onDestroy hide it.
 */
package com.platform.main.sdk.src;

import android.content.Intent;
import android.widget.Toast;

import com.branefen.bean.DevInfo;
import com.branefen.bean.LoginInfo;
import com.branefen.callback.InitCallBack;
import com.branefen.callback.LogOutCallBack;
import com.branefen.callback.LoginCallBack;
import com.branefen.pay.PayCallBack;
import com.branefen.pay.PayOrder;
import com.platform.main.sdk.base.InterfaceAndroid;
import com.gartator.lib.ZyxGamePlatform;

import org.json.JSONObject;

public abstract class SdkBaseActivity extends InterfaceAndroid {
	/**
	 * These ids are static, so the values initSdk sets are shared by every instance; mediaid is
	 * never assigned in this class.
	 */
	public static String qqappid = null; 

	public static String wxappid = null;
	  
	public static String mediaid = null;

	public String appid;

	public String appkey;

	public String debug;
	
	/**
	 * Empty means no logged-in user; set on a successful login, reset on logout, and checked in
	 * onResume.
	 */
	String token = "";

	public void initSdk(JSONObject prms){				
		// optString returns "" for absent keys, so a missing field becomes an empty string, not
		// null.
		try {
			this.qqappid = prms.optString("qqappid");
			this.wxappid = prms.optString("wxappid");
			this.appid = prms.optString("appId");
			this.appkey = prms.optString("appKey");
			this.debug = prms.optString("debug");
		} catch (Exception e) {

			e.printStackTrace();
		}
        DevInfo info = new DevInfo();
        info.setAppId(SdkBaseActivity.this.appid);
        info.setAppKey(SdkBaseActivity.this.appkey);
        info.setMediaId(SdkBaseActivity.this.mediaid); 
        
        info.setQqAppId(SdkBaseActivity.this.qqappid); 
		info.setWxAppId(SdkBaseActivity.this.wxappid);
		 
        // parseBoolean gives true only for "true" in any letter case; an empty or other value
        // turns debug off.
        boolean deBug = Boolean.parseBoolean(SdkBaseActivity.this.debug);
		info.setDeBug(deBug);
		 
		ZyxGamePlatform.getInstance().initSDK(this, info, new InitCallBack() {

			@Override
			public void callback(int retCode, String msg) {
			}
			
		});
	}

	 
	public void userLogin() {
		ZyxGamePlatform.getInstance().login(this, new LoginCallBack() {
			@Override
			public void callback(int code, String msg, LoginInfo info) {
				// Success needs both code 0 and a non-null info; the same token is passed as both
				// arguments. Code -2 only shows msg, and other codes are ignored.
				if(code == 0 && info != null){
					SdkBaseActivity.this.token = info.getToken();
					onGotAuthorizationCode(info.getToken(),info.getToken());
				}else if(code == -2){
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	 
	public void userLogout() {
		ZyxGamePlatform.getInstance().logout(this, new LogOutCallBack() {			
			@Override
			public void callback() {
				SdkBaseActivity.this.token = "";
				logoutCallBack();
				Toast.makeText(getApplicationContext(), "注销成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	public void userPay(JSONObject prms) {
		try{
			System.out.println("prms:" + prms); 
			// getString throws for a missing required key and parseInt for non-numeric coins; the
			// catch below then stops the order from being placed.
			int price = Integer.parseInt(prms.getString("coins"));
			String timestamp = prms.getString("serverTime"); 
			String serverid = prms.getString("groupId");
			String appuid = prms.getString("appUid");
			String uid = prms.getString("uid");
			String paytype = prms.optString("payType");
			String amount = prms.optString("amount");
			String other = prms.optString("otherInfo");
			String currency = prms.optString("currency");
			String itemName = prms.optString("productname");
			
			// Optional fields are appended only when present; e.g. uid "u1", groupId "7", payType
			// "2", amount "10", otherInfo "x" give "u1|7|2|10|x", and an absent field is left out
			// with its separator.
			String extra = uid + "|" + serverid;
			if(! isNullOrEmpty(paytype)) {
				extra = extra + "|" + paytype;
			}
			
			if(!isNullOrEmpty(amount)) {
				extra = extra + "|" + amount;
			}
			
			if(!isNullOrEmpty(other)) {
				extra = extra + "|" + other;
			}
			  
			 
			PayOrder payOrder = new PayOrder();  
	        // Coins are divided by ten: 125 coins give an amount of 12.5, while the description
	        // and title use integer division and show "12".
	        payOrder.setAmount(price / 10.0F);
	        payOrder.setExt(extra);
	        payOrder.setPayDesc(String.valueOf(price / 10));
	        payOrder.setPayTitle(String.valueOf(price / 10));
	        payOrder.setServerId(serverid);
	        payOrder.setPaytype(paytype);   
	        ZyxGamePlatform.getInstance().userPay(SdkBaseActivity.this, payOrder, new PayCallBack(){

	        	@Override
	        	public void callBack(int code, PayOrder order) {
	        		
	        	}
	            
	        });
	        
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	
	public void userCenter(JSONObject prms) {
		ZyxGamePlatform.getInstance().enterUserCenter(this, prms);				
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay page's result goes back to the PayCallBack given to userPay.
		ZyxGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onResume() {
		// The float widget is shown only while a login token is held.
		if(!"".equals(token)) {
			ZyxGamePlatform.getInstance().showFloat(new JSONObject());
		}
		super.onResume();
	}


	protected void onDestroy() {
		ZyxGamePlatform.getInstance().hideFloat();
		super.onDestroy();
	}
	
	/**
	 * Hiding here pairs with the show in onResume, so the widget is not left up while the activity
	 * is in the background.
	 */
	protected void onPause() {
		ZyxGamePlatform.getInstance().hideFloat();
		super.onPause();
	}
}

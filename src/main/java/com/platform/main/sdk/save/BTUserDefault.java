/*
 * Wraps one private SharedPreferences file, "BTUserDefault4Cpp", as a string key-value store. Each
 * call reopens the file through the Context given to the constructor, a missing key reads as an
 * empty string, and every write is committed synchronously. flush deletes every entry instead of
 * saving anything.
 */
package com.platform.main.sdk.save;

import android.content.Context;
import android.content.SharedPreferences;

public class BTUserDefault {
	public static final String DEVICETOKEN 			= "DeviceToken";
	public static final String GRAPHICSDEVICENAME 	= "GraphicsDeviceName";
	public static final String GRAPHICSDEVICETYPE 	= "GraphicsDeviceType";
	private String spName = "BTUserDefault4Cpp";
	private Context mContext;
	
	  public BTUserDefault(Context context){
		  this.mContext = context;
	  }
	  
	  private SharedPreferences getSharedPreferences(){
		  return this.mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
	  }
	  
	  public String getStringForKey(String key) {
		  System.out.println("BTUserDefault getStringForKey " + key);
		  return getSharedPreferences().getString(key, "");
	  }
	  
	  public void setStringForKey(String key, String value) {
		  System.out.println("BTUserDefault setStringForKey " + key + ":" + value);
		  SharedPreferences.Editor editor = getSharedPreferences().edit();
		  editor.putString(key, value);
		  editor.commit();
	  }
	  
	  public void flush() {
		  System.out.println("BTUserDefault flush");
		  SharedPreferences.Editor editor = getSharedPreferences().edit();
		  // Removes every key in the file, so after this getStringForKey returns "" for any key.
		  editor.clear();
		  editor.commit();
	  }	  

}

/*
 * Stand-in for the native game at the other end of the EasyNDK bridge (a host, not rebuilt).
 * receiveCppMessage plays a message from the game: it calls the receiver's public method of that
 * name, with the JSONObject where that form exists, else with no argument. A message to the game
 * is printed and kept in sentMessages as {"name": ..., "params": ...}.
 */
package com.easyndk.classes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNDKHelper {

	public static Object receiver = null;

	public static final List<JSONObject> sentMessages = new ArrayList<JSONObject>();

	public static void SetNDKReciever(Object ndkReceiver) {
		receiver = ndkReceiver;
	}

	public static void receiveCppMessage(String methodName, JSONObject params) throws Exception {
		try {
			receiver.getClass().getMethod(methodName, JSONObject.class).invoke(receiver, params);
		} catch (NoSuchMethodException e) {
			receiver.getClass().getMethod(methodName).invoke(receiver);
		}
	}

	public static void SendMessageWithParameters(String methodName, JSONObject params) {
		System.out.println("AndroidNDKHelper -> game: " + methodName + " " + params);
		try {
			sentMessages.add(new JSONObject().put("name", methodName).put("params", params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

package com.mobclix.android.sdk;

import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

/**
 * Used to provide access to the contacts database. It wraps the API differences between platform versions.
 * 
 * To obtain an instance, use {@link #getInstance()}.
 */
public abstract class ContactsSdk {
	private static ContactsSdk instance;
	
	// Method gets a SDK specific instance of ContactsSdk.
	public static ContactsSdk getInstance(){
		// Chosen once per process by API level: below 5 the 3_4 class, otherwise the 5 class.
		// Loading by name means only the class for the running level is loaded. A load failure
		// becomes IllegalStateException.
		if (instance == null){
			String classname;
			if (Integer.parseInt(Build.VERSION.SDK) < 5) {
				 classname = "com.mobclix.android.sdk.MobclixContactsSdk3_4";
			} else {
				 classname = "com.mobclix.android.sdk.MobclixContactsSdk5";
			}
			try {
				Class<? extends ContactsSdk> clazz = Class.forName(classname).asSubclass(ContactsSdk.class);
				instance = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public abstract Intent getPickContactIntent();

	public abstract Intent getAddContactIntent();

	public abstract JSONObject getContactsAsJson();
}

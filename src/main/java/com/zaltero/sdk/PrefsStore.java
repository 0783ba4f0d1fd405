/*
 * Reads and writes single string values in named SharedPreferences files opened in private mode.
 * Each call opens the file again and keeps it and its editor in static fields shared by every
 * instance; writes use commit, which saves synchronously.
 */
package com.zaltero.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	    private Context context;
	    private static SharedPreferences prefs;
	    private static SharedPreferences.Editor editor;

	    public PrefsStore(Context context) {
	        super();
	        this.context = context;
	    }

	    public String getString2(String fileName, String key, String defaultStr) {
	    	prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	        return prefs.getString(key, defaultStr);
	    }

	    public void putString2(String fileName, String key, String valueStr) {
	    	prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	        editor = prefs.edit();
	        editor.putString(key, valueStr);
	        editor.commit();
	    }
}

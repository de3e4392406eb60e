package com.prisalin.functions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * A class which is used for maintaining a functionality of a Floating button in an application.
 * 
 *
 */
public class FlotingButton {

	/**
	 * Holds the context only; pref is never assigned here.
	 */
	private Context context;
	private SharedPreferences pref;
	public FlotingButton(Context context){
		this.context=context;
	}
	
}

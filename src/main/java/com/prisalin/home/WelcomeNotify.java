/*
 * Handles a broadcast in two steps: it first applies the stored user language to the app
 * resources, then uses a visit counter kept in the MyPref preferences to start the next of three
 * notification services. Each receipt that takes a branch raises visitCount by one and stores a
 * matching flag. Counts 0, 1 and 2 start ServiceNotify1, ServiceNotify2 and ServiceNotify3 in
 * turn. Once the count passes 2, it cancels the alarm held in HomeFragment.alarmMgr6.
 */
package com.prisalin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dbconfig.DatabaseHandler;

import java.util.HashMap;
import java.util.Locale;

public class WelcomeNotify extends BroadcastReceiver {
	
	String langcode = " ", mobileNumber = " ";
	DBControllerMain controller;
	  SharedPreferences pref;
    int visitCount,visitCount1;
    boolean firstVisit,secondVisit,thirdVisit, firstVisitFlag, secondVisitFlag, thirdVisitFlag;
    Locale myLocale;
	@Override
	public void onReceive(Context context, Intent intent) {
		DatabaseHandler db1 = new DatabaseHandler(context);
		controller = new DBControllerMain(context);
		HashMap<String, String> map = new HashMap<String, String>();
		// A failure reading user details is printed and ignored, leaving langcode at its previous
		// value.
		try {
			map = db1.getUserDetails();
			langcode = map.get("langcode");
		} catch (Exception error) {
			error.printStackTrace();
		}
     
     pref = context.getSharedPreferences("MyPref", 0); 
     // Missing keys read as 0 and false, so a fresh install starts at the first branch.
     visitCount1 = pref.getInt("visitCount", 0);
     firstVisit=pref.getBoolean("firstVisitFlag", false);
    secondVisit=pref.getBoolean("secondVisitFlag", false);
    thirdVisit=pref.getBoolean("thirdVisitFlag", false);
    
    try {	
    	// A null or empty code leaves the configuration unchanged.
    	if(langcode != null && langcode.length() != 0 && (!langcode.equals(""))){
    		
    myLocale = new Locale(langcode);
		
			 Resources res = context.getResources();
		      // Change locale settings in the app.
		      DisplayMetrics dm = res.getDisplayMetrics();
		      Configuration conf = res.getConfiguration();
		      conf.locale = myLocale;
		      // Updates the Resources configuration in place, so later string lookups through this
		      // context use the new locale.
		      res.updateConfiguration(conf, dm);
		}
		}
 catch (Exception ex) {
			ex.printStackTrace();

		}

    // Worked case: a stored count of 0 writes 1 and starts ServiceNotify1; the next receipt reads
    // 1, writes 2 and starts ServiceNotify2; then 2 becomes 3 with ServiceNotify3.
    if(visitCount1==0 && !firstVisitFlag)
    {	visitCount=visitCount1+1;
    firstVisitFlag=true;
    	 pref = context.getSharedPreferences("MyPref", 0); 
		  SharedPreferences.Editor editor = pref.edit();	 
		  editor.putInt("visitCount", visitCount);
	      editor.putBoolean("firstVisitFlag", firstVisitFlag);
	      // commit writes synchronously before the service starts, so the next broadcast already
	      // sees the new count.
	      editor.commit(); 
    	Intent intnt= new Intent(context, ServiceNotify1.class);
		context.startService(intnt);
    }
    
    else if(visitCount1==1 && !secondVisitFlag){
    	visitCount=visitCount1+1; 
    	secondVisitFlag=true;
    	
    	 pref = context.getSharedPreferences("MyPref", 0); 
    	  SharedPreferences.Editor editor = pref.edit();	 
    	  editor.putInt("visitCount", visitCount);
    	      editor.putBoolean("secondVisitFlag", secondVisitFlag);
    	      editor.commit(); 
    	    	Intent intnt= new Intent(context, ServiceNotify2.class);
    	    	context.startService(intnt);
    }
    
    else if(visitCount1==2 && !thirdVisitFlag ){
    	visitCount=visitCount1+1; 
    	thirdVisitFlag=true;
    	
    	 pref = context.getSharedPreferences("MyPref", 0); 
		  SharedPreferences.Editor editor = pref.edit();	 
		  editor.putInt("visitCount", visitCount);
		      editor.putBoolean("thirdVisitFlag", thirdVisitFlag);
		      editor.commit(); 
		    	Intent intnt= new Intent(context, ServiceNotify3.class);
		    	context.startService(intnt);
    }
    else{
    	// From count 3 on, no service starts; the alarm is cancelled only if HomeFragment still
    	// holds a manager.
    	if (HomeFragment.alarmMgr6!= null) {
        	HomeFragment.alarmMgr6.cancel(HomeFragment.alarmIntent6);
        	System.out.println("Alarm Stopped");
           }

           if (HomeFragment.alarmIntent6!= null) {
            System.out.println("Intent canceled");

           }
    }
    
	}

}

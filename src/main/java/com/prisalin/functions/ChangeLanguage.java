/*
 * Lets the user pick Marathi, English or Hindi from a dialog and applies that locale to the app
 * resources. The choice is saved as "language" in the MyPref preferences. The app then restarts by
 * launching MainActivity and finishing the current activity, so the context must be an Activity.
 * setLocaleLang applies a locale without saving or restarting and falls back to Marathi when given
 * null.
 */
package com.prisalin.functions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisalin.home.HomeFragment;
import com.prisalin.nalgir.MainActivity;
import com.prisalin.nalgir.R;

import java.util.Locale;

public class ChangeLanguage  {

	private Dialog dialog;
	private Context context;
	private RadioGroup groupLang;
    private RadioButton radio_Language;
	private RadioButton radio_english;
	private RadioButton radio_hindi;
	private RadioButton radio_marathi;
	private Locale myLocale;



	public ChangeLanguage(Context context){
		this.context=context;
	}

	public void changeLangDialog(){
		dialog= new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_selectlang);
		groupLang=(RadioGroup)dialog.findViewById(R.id.radioGroup_lang);
		groupLang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			// Checks the three buttons in the order Marathi, English, Hindi and applies the first
			// one found checked; if none is checked, nothing happens.
			public void onCheckedChanged(RadioGroup radioGroup, int id){
			// find which radio button is selected
		
				int selectedId = groupLang.getCheckedRadioButtonId();
				radio_Language= (RadioButton) dialog.findViewById(selectedId);
				radio_marathi = (RadioButton) dialog.findViewById(R.id.radioButton_marathi);
				radio_english = (RadioButton) dialog.findViewById(R.id.radioButton_English);
				radio_hindi = (RadioButton) dialog.findViewById(R.id.radioButton_Hindi);
				if(radio_marathi.isChecked())
				{
					setLocale("mr");
				} 
				else if(radio_english.isChecked()) 
				{
					setLocale("en");
				} 
				else if(radio_hindi.isChecked()) 
				{
					setLocale("hi");
				}
			}

		});
		dialog.show();
	}




	private void setLocale(String lang) {
		myLocale = new Locale(lang);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		// Before writing, the static pref field in HomeFragment is replaced with this preferences
		// instance.
		HomeFragment.pref=  context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = HomeFragment.pref.edit();
		editor.putString("language", lang);
		// commit writes synchronously, so the saved language is in place before MainActivity
		// starts.
		editor.commit();

		// The Activity cast runs only after the locale and preference have been applied.
		context.startActivity(new Intent(context, MainActivity.class));
		((Activity)context).finish();
	}
	
	public void setLocaleLang(String lang){
		if(lang!=null){
		    Locale myLocale = new Locale(lang);
		    Resources res = context.getResources();
		    DisplayMetrics dm = res.getDisplayMetrics();
		    Configuration conf = res.getConfiguration();
		    conf.locale = myLocale;
		    res.updateConfiguration(conf, dm);
		    }
		   else {
					Locale myLocale = new Locale("mr");
					Resources res = context.getResources();
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res.getConfiguration();
					conf.locale = myLocale;
					res.updateConfiguration(conf, dm);
				        }
	}

}

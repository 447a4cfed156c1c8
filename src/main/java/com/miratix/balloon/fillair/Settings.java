/*
 * Shows the preference screen defined in the settings XML resource, and the Android preference
 * framework stores the values the user picks.
 */
package com.miratix.balloon.fillair;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class Settings extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		Preference.OnPreferenceChangeListener numberCheckListener = new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
		        if (newValue != null && newValue.toString().length() != 0 && newValue.toString().matches("\\d*")) { 
		            return true;
		        } else {
		        	Toast.makeText(getApplicationContext(), "Invalid Input, try again.", Toast.LENGTH_SHORT).show();
		        }
		        return false;
		    }
		};
	}
}

/*
 * Relays a notification tap back into the app. When the intent carries an id extra, it records the
 * click and its reward string in shared preferences, then starts the activity class saved by
 * LocalNotificationActivity.initialize and finishes itself.
 */
package com.briletia.localNotification;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class Testing extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent newIntent = getIntent();
		String clickId=newIntent.getStringExtra("id");
		 
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		 
		// Only a notification click supplies id; any other launch skips straight to relaunching
		// the saved class.
		if(clickId !=null)//means onClick of notification
		{
			 Editor edit = shared.edit();

			 edit.putInt("id", 1);
			 edit.commit();
		
			 edit.putString("Reward", newIntent.getStringExtra("Reward"));
			 edit.putBoolean("startedFromNotification", true);
			 edit.commit();
		}
			Class<?> className = null;
			try
			{			
				// If initialize never stored a class name, or the stored one cannot be loaded, the
				// catch finishes without starting anything.
				className = Class.forName(shared.getString("className", "asdf"));				
			} 
			catch (ClassNotFoundException e) 
			{	finish();	//finish the Activity
				Log.e("Local Notification", "Class Name Not Proper Or Not Found");
				e.printStackTrace();
			}	
			if(className!=null)
			{
			Intent intent=new Intent(this,className);	
			finish();	
			startActivity(intent);
			
			}
	}
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		System.out.println("Shree Ganeshay Namaha on New Intent Called");
	}
	@Override
	protected void onPause()
	{
	super.onPause();
		// Finishing on pause keeps this relay activity from staying in the back stack.
		finish();
	}
}

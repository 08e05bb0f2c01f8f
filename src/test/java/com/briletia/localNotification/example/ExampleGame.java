//Stands for the game that hosts the plug-in: its Activity calls the library as a game would.
package com.briletia.localNotification.example;

import android.app.Activity;

import com.briletia.localNotification.LocalNotificationActivity;

public class ExampleGame extends Activity
{
	public String reward;

	@Override
	protected void onStart()
	{
		super.onStart();
		LocalNotificationActivity.initialize(this, ExampleGame.class.getName());
		if(LocalNotificationActivity.onStart())
		{
			reward=LocalNotificationActivity.getRewardData();
			System.out.println("Reward collected: "+reward);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LocalNotificationActivity.SetLocalNotification(24*60*60, "Your chest is ready", "Come back for 100 coins", "daily", "100", "coins");
	}
}

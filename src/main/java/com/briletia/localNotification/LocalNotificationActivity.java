/*
 * Schedules local notifications as one-shot alarms and hands a reward string back to the app when
 * it is reopened from one. initialize must run first, because it stores the activity that every
 * other static method uses, saves the class name that Testing launches and restores the
 * request-code counter. SetLocalNotification builds one broadcast PendingIntent per alarm,
 * schedules it through NotificationList.startTimer and keeps the entry so onStart can cancel it.
 * onStart also cancels alarms left by earlier processes, found by request code, and getRewardData
 * reads and then resets the reward kept in shared preferences.
 */
package com.briletia.localNotification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("InlinedApi")
public class LocalNotificationActivity 
{
	static String Reward;
	static Activity activity;
	static Runnable runnable;
	/**
	 * Next request code for a scheduled broadcast; it is persisted under notificationCounter so
	 * alarms set before the process died can still be cancelled by code.
	 */
	static int notificationCounter=0;
	/**
	 * Alarms scheduled in this process; onStart cancels each one and then empties the list.
	 */
	public static List<NotificationList> NotificationList = new ArrayList<NotificationList>();
		
	//Make Call in onStart Activity
	public static String getRewardData() 
	{		
	
		 SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		 Editor edit = shared.edit();		 
		 
		 // Defaults to "0" when no reward was stored, and the reset below makes later calls return
		 // "0" until Testing stores a new reward.
		 String CurrentReward=shared.getString("Reward", "0");
		//Reset the Reward;
		 edit.putString("Reward", "0");
		 edit.putBoolean("startedFromNotification", false);
		 edit.putInt("id", 1);
		 edit.commit();
		 
		return CurrentReward;
		
	}
	
	public static void initialize( final Activity act,final String className ) 
	{
		activity=act;
		 SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
		 Editor edit = shared.edit();	
		 edit.putString("className", className);
		 edit.commit();
		 notificationCounter=shared.getInt("notificationCounter", 0);
	}

	//Make Call onStart of Game Activity
	public static boolean  onStart()
	{		
		 //Cancel All Local Notifications
         NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
         notificationManager.cancelAll();
         if(NotificationList!=null){
         for(int i=0;i<NotificationList.size();i++)
         {
        	 PendingIntent sender=NotificationList.get(i).mAlarmSender;
        	 sender.cancel();
        	 NotificationList.get(i).am.cancel(sender);
         }
         }
        NotificationList.clear();
         //and those set before the process was killed
         for(;notificationCounter>0;notificationCounter--)
        	 ((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(activity, notificationCounter-1, new Intent(activity,AlarmNotificationReceiver.class), 0));
	
			 SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(activity);
			// True only when Testing recorded a notification click and getRewardData has not reset
			// the flag since.
			return shared.getBoolean("startedFromNotification", false);
	}
	
	public static class  NotificationList
	{
		String title;
		String message;
		float  timeToRun;
		Activity activity;
		String reward;
		String rewardType;
		AlarmManager am;
		PendingIntent mAlarmSender;
		String tag;
			
		public void startTimer() 
		{
			Calendar c = Calendar.getInstance();
			// timeToRun is in seconds; setTime may push it past the night window, and the int cast
			// drops any fraction.
			c.add(Calendar.SECOND,(int) setTime(timeToRun));
			am.set(AlarmManager.RTC, c.getTimeInMillis(), mAlarmSender);
		}
		
		public NotificationList(String Title,String msg,Activity act,float Time,String Tag,String Reward,String RewardType,AlarmManager alarmManager,PendingIntent pendingIntent) 
		{
			super();
			title = Title;
			message = msg;
			timeToRun = Time;
			activity = act;
			reward=Reward;
			rewardType = RewardType;
			am=alarmManager;
			mAlarmSender=pendingIntent;
			tag = Tag;
		}
			
	}
	
	public static void SetLocalNotification(float timeToRun, String title,String message, String tag,String Reward,String RewardType)
	{
			AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(activity,AlarmNotificationReceiver.class);
			Bundle b = new Bundle();
			b.putString("title", title);
			b.putString("notes", message);
			// Tag, reward type and reward are packed into one extra, joined by "|".
			b.putString("Reward", tag+"|"+RewardType+"|"+Reward);
			intent.putExtras(b);
			// The post-increment gives each alarm its own request code, so FLAG_UPDATE_CURRENT
			// does not overwrite another pending alarm's extras.
			PendingIntent mAlarmSender = PendingIntent.getBroadcast(activity, notificationCounter++, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			// Saving the counter at once lets onStart find this alarm again after the process is
			// killed.
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("notificationCounter", notificationCounter).commit();
			// Schedule the alarm!		
			NotificationList nl=new NotificationList(title, message, activity, timeToRun, tag, Reward, RewardType, am, mAlarmSender);
			nl.startTimer();
			NotificationList.add(nl);
	}
		 
	//when called between 11 PM and 7 AM, add the hours left until 7 AM
	static float setTime( float timeToRun)
	{
		Calendar  cal = Calendar.getInstance();
		int hr=0;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// At hour 23 the delay is (24-23)+7 = 8 hours; at hour 3 the branch below gives 7-3 = 4
		// hours; from 7 to 22 no delay is added.
		if(hour > 22)
		  hr =(24-hour) + 7;
		else if(hour < 7)
			hr = (7-hour);
		
	// Hours become seconds to match timeToRun: an 8-hour delay adds 28800.
	return timeToRun+hr*60*60;
	}
	
}

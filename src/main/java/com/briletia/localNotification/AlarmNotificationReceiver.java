/*
 * Turns a fired alarm broadcast into a shown notification. It takes the title, text and reward
 * from the alarm's extras and numbers each notification from a counter in the default shared
 * preferences. A tap opens the Testing activity with that number and the reward.
 */
package com.briletia.localNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class AlarmNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle b = intent.getExtras();
		//"id" numbers the notifications until the player comes back through one
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		// The counter starts at 1 when nothing is stored, and commit writes the next value at
		// once, so a second alarm right after reads 2.
		int id=shared.getInt("id", 1);
		shared.edit().putInt("id", id+1).commit();

		Intent clickIntent = new Intent(context,Testing.class);
		clickIntent.putExtra("id", String.valueOf(id));
		clickIntent.putExtra("Reward", b.getString("Reward"));
		// Using id as the request code keeps each tap separate; with one shared code,
		// FLAG_UPDATE_CURRENT would overwrite earlier notifications' reward extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// From Android O on, a notification needs a channel; creating an existing channel id
			// again does not add a second one.
			notificationManager.createNotificationChannel(new NotificationChannel("LocalNotification", "Local Notification", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "LocalNotification");
		}
		else
			builder = new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
			.setContentTitle(b.getString("title"))
			.setContentText(b.getString("notes"))
			.setContentIntent(contentIntent);
		notificationManager.notify(id, builder.build());
	}
}

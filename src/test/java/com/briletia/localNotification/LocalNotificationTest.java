/*
 * Runs the library inside Robolectric through the ExampleGame activity, with shadows of the alarm
 * and notification managers standing in for the system. Tests fire an alarm by sending its
 * PendingIntent, then idle the main looper so the broadcast reaches the receiver and posts its
 * notification. They tap by sending the notification's content intent and follow the started
 * activities. Tests share LocalNotificationActivity's static state and the default shared
 * preferences with the code under test.
 */
package com.briletia.localNotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briletia.localNotification.example.ExampleGame;

import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
	ActivityController<ExampleGame> game;
	SharedPreferences shared;
	ShadowAlarmManager alarms;
	ShadowNotificationManager notifications;

	@Before
	public void setUp()
	{
		// setup() runs create, start and resume, so ExampleGame.onStart has already called
		// initialize before each test.
		game=Robolectric.buildActivity(ExampleGame.class).setup();
		shared=PreferenceManager.getDefaultSharedPreferences(game.get());
		alarms=shadowOf(game.get().getSystemService(AlarmManager.class));
		notifications=shadowOf(game.get().getSystemService(NotificationManager.class));
	}

	//The README's start: leave, notification, tap, reward
	@Test
	public void playTheExample() throws Exception
	{
		// Stopping runs ExampleGame.onStop, which schedules the 24-hour chest notification.
		game.pause().stop();
		// Sending only queues the broadcast; idling the looper delivers it.
		alarms.getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		Notification notification=notifications.getAllNotifications().get(0);
		System.out.println("Notification: "+notification.extras.getString(Notification.EXTRA_TITLE));
		notification.contentIntent.send();
		// The tap starts Testing, and Testing starts the game again, whose onStart collects the
		// reward; the expected value joins tag, type and amount from onStop's arguments with |.
		Testing testing=Robolectric.buildActivity(Testing.class, shadowOf(game.get().getApplication()).getNextStartedActivity()).create().get();
		ExampleGame again=Robolectric.buildActivity(ExampleGame.class, shadowOf(testing).getNextStartedActivity()).setup().get();
		assertEquals("daily|coins|100", again.reward);
		assertEquals("0", LocalNotificationActivity.getRewardData());
	}

	@Test
	public void scheduleSetsAnRtcAlarmAfterSetTime()
	{
		long now=Calendar.getInstance().getTimeInMillis();
		LocalNotificationActivity.SetLocalNotification(60, "title", "text", "tag", "5", "gems");
		ScheduledAlarm alarm=alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// setTime can add hours at night, so the expectation uses it rather than 60; the 2000 ms
		// margin covers time between reading the clock and scheduling.
		assertEquals(now+(long)LocalNotificationActivity.setTime(60)*1000, alarm.triggerAtTime, 2000);
	}

	@Test
	public void setTimeMovesTheNightOnTo7AM()
	{
		TimeZone zone=TimeZone.getDefault();
		int utc=Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int[][] hourAndDelay={{23, 8}, {3, 4}, {12, 0}};
		for(int[] c:hourAndDelay)
		{
			//a zone where it is now that hour
			TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(((c[0]-utc)%24+36)%24-12)));
			// At 23:00 eight hours and at 3:00 four hours are added, both reaching 7:00; at noon
			// nothing is added.
			assertEquals(60+c[1]*3600, LocalNotificationActivity.setTime(60), 0);
		}
		TimeZone.setDefault(zone);
	}

	@Test
	public void eachAlarmsNotificationHandsOnItsOwnReward() throws Exception
	{
		LocalNotificationActivity.SetLocalNotification(60, "a", "a text", "a", "1", "coins");
		LocalNotificationActivity.SetLocalNotification(60, "b", "b text", "b", "2", "gems");
		// Both alarms fire before the looper runs; getting two notifications shows the receiver
		// numbered them apart.
		for(ScheduledAlarm alarm:alarms.getScheduledAlarms())
			alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals(2, notifications.size());
		for(Notification notification:notifications.getAllNotifications())
		{
			String title=notification.extras.getString(Notification.EXTRA_TITLE);
			assertEquals(title+" text", notification.extras.getString(Notification.EXTRA_TEXT));
			notification.contentIntent.send();
			// The reward string starts with the tag, which here equals the title, so each tap must
			// carry its own alarm's reward.
			assertTrue(shadowOf(game.get().getApplication()).getNextStartedActivity().getStringExtra("Reward").startsWith(title+"|"));
		}
	}

	@Test
	public void testingWithAnUnknownClassLogsAndFinishes()
	{
		shared.edit().putString("className", "no.such.Game").commit();
		Testing testing=Robolectric.buildActivity(Testing.class).create().get();
		assertTrue(testing.isFinishing());
		assertNull(shadowOf(testing).getNextStartedActivity());
		assertFalse(ShadowLog.getLogsForTag("Local Notification").isEmpty());
	}

	@Test
	public void onStartCancelsAlarmsAndNotificationsAndTellsHowTheGameOpened() throws Exception
	{
		LocalNotificationActivity.SetLocalNotification(60, "old", "text", "tag", "1", "coins");
		//the process is killed and the game starts again
		LocalNotificationActivity.NotificationList.clear();
		LocalNotificationActivity.notificationCounter=0;
		Robolectric.buildActivity(ExampleGame.class).setup();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		LocalNotificationActivity.SetLocalNotification(60, "title", "text", "tag", "1", "coins");
		alarms.peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals("title", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, notifications.size());
		// Without startedFromNotification set, onStart returns false but still clears shown
		// notifications and pending alarms.
		assertFalse(LocalNotificationActivity.onStart());
		assertEquals(0, notifications.size());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		shared.edit().putBoolean("startedFromNotification", true).commit();
		assertTrue(LocalNotificationActivity.onStart());
	}
}

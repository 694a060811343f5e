/*
 * Tests what WeatherViewService's updates lead to: widget contents, new-forecast notifications
 * under quiet hours, the status-bar temperature when main is left, and the repeating update alarm.
 * prepare sets a London position and clears the forecast-seen state. update starts the service
 * with msg "update". settle counts the "updateOK" broadcasts recorded so far and waits until there
 * are n of them and NewFcstAv reads "true". Tests run prepare, update or settle, then read
 * Robolectric's shadows of the notification, widget and alarm managers.
 */
package co.uk.mivara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Issue 4: widgets, new-forecast notification, status-bar temperature and periodic updates. */
@RunWith(RobolectricTestRunner.class)
public class NotifyWidgetTest {
	private final AppDriver driver = new AppDriver();
	private final AppPreferences prefs = new AppPreferences(driver.app);

	/** A position near London and no forecast seen yet; the app's start-up services are dropped. */
	private void prepare() {
		stubs.WeatherServer.ensureRunning();
		// Only services started after this point are run by the driver's runServices.
		shadowOf(driver.app).clearStartedServices();
		prefs.saveLatitude("51.5");
		prefs.saveLongitude("-0.1");
		// NewFcstAv starts as "false", and settle later requires "true", so each update must end
		// by handling a new forecast.
		prefs.saveNewFcstAv("false");
		prefs.saveLast("");
	}

	/** Starts an "update" and lets it run until it is done. */
	private void update() throws Exception {
		prepare();
		driver.app.startService(new Intent(driver.app, WeatherViewService.class).putExtra("msg", "update"));
		// The shadow keeps every broadcast ever sent, so the target is one more than the count
		// before this start.
		settle(updates() + 1);
	}

	private int updates() {
		int n = 0;
		// equals on the literal guards against broadcasts with no msg extra.
		for (Intent i : shadowOf(driver.app).getBroadcastIntents()) if ("updateOK".equals(i.getStringExtra("msg"))) n++;
		return n;
	}

	/** Lets the app work until the service has told of n good updates and the last new forecast is handled. */
	private void settle(int n) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (updates() < n && System.currentTimeMillis() < end) driver.waitForActivity(0);
		// The check is for exactly n, so an extra update also fails.
		assertEquals(n, updates());
		assertEquals("true", prefs.getNewFcstAv());
	}

	@Test
	public void widgetsShowThePlaceAndTheSmallOneOpensMain() throws Exception {
		prepare();
		AppWidgetManager awm = AppWidgetManager.getInstance(driver.app);
		int small = shadowOf(awm).createWidget(WV_Widget3.class, R.layout.widget4_1);
		int large = shadowOf(awm).createWidget(WV_Widget4.class, R.layout.widget4_4);
		// No update is started by hand here, so the two awaited come from creating the two
		// widgets.
		settle(2);
		// The expected icon depends on the saved day or night state: nsct at night, sct otherwise.
		int icon = new CurrentConditions(driver.app).getDayNight().equals("Night") ? R.drawable.nsct : R.drawable.sct;
		for (int id : new int[] { small, large }) {
			View v = shadowOf(awm).getViewFor(id);
			assertEquals("London", ((TextView) v.findViewById(R.id.widgetTitle)).getText().toString());
			assertEquals("15\u00b0C", ((TextView) v.findViewById(R.id.widgetTemp)).getText().toString());
			assertEquals(icon, shadowOf(((ImageView) v.findViewById(R.id.widgetIcon)).getDrawable()).getCreatedFromResId());
		}
		// Clearing ensures the next started activity is the one the widget's broadcast opens.
		shadowOf(driver.app).clearNextStartedActivities();
		new WV_Widget3().onReceive(driver.app, new Intent("ActionRecieverWidget"));
		assertEquals(Activity_Main.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newForecastNotifiesOnlyWhenWantedAndOutsideQuietTime() throws Exception {
		ShadowNotificationManager nm = shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The quiet window runs from hour+1 to hour+2, wrapped by % 24, so the current hour lies
		// outside it. At 23 it is 0 to 1.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		prefs.saveActive("false");
		prefs.saveVibrate("false");
		prefs.saveQuietStart(String.valueOf((hour + 1) % 24));
		prefs.saveQuietEnd(String.valueOf((hour + 2) % 24));
		update();
		// Exactly one notification, titled London, with sound and lights but no vibration because
		// Vibrate is "false".
		assertEquals(1, nm.getAllNotifications().size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("London", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, n.defaults);

		((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Now the window runs from this hour to hour+2, so the current hour is quiet and nothing
		// is posted.
		prefs.saveQuietStart(String.valueOf(hour));
		update();
		assertEquals(0, nm.getAllNotifications().size());

		// A start equal to the end is never quiet (see 5, 5, 5 below), so here Active being "true"
		// is what stops the notification.
		prefs.saveQuietStart(prefs.getQuietEnd());
		prefs.saveActive("true");
		update();
		assertEquals(0, nm.getAllNotifications().size());

		prefs.saveActive("false");
		// Active is back to "false", so only Notify being "false" keeps this update silent.
		prefs.saveNotify("false");
		update();
		assertEquals(0, nm.getAllNotifications().size());
	}

	@Test
	public void quietTimeMayWrapMidnight() {
		// Arguments are hour, start and end. Start counts as quiet and end does not, and the
		// window wraps midnight when start > end: with 22 to 6, hours 23 and 3 are quiet, 6 and 21
		// are not.
		assertTrue(WeatherViewService.inQuietTime(23, 22, 6));
		assertTrue(WeatherViewService.inQuietTime(3, 22, 6));
		assertFalse(WeatherViewService.inQuietTime(6, 22, 6));
		assertFalse(WeatherViewService.inQuietTime(21, 22, 6));
		assertTrue(WeatherViewService.inQuietTime(9, 9, 17));
		assertFalse(WeatherViewService.inQuietTime(17, 9, 17));
		assertFalse(WeatherViewService.inQuietTime(5, 5, 5));
	}

	@Test
	public void leavingMainPostsTheTemperatureInTheStatusBar() throws Exception {
		update();
		// Main is set up and then left through pause and stop, which must post notification 0.
		Robolectric.buildActivity(Activity_Main.class).setup().pause().stop();
		Notification n = shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The small icon follows the temperature, mp15 for 15°C.
		assertEquals(R.drawable.mp15, n.getSmallIcon().getResId());
		assertTrue(n.extras.getString(Notification.EXTRA_TITLE).endsWith(": 15\u00b0C"));
	}

	@Test
	public void updatesRepeatAtTheIntervalUntilTurnedOff() throws Exception {
		// Interval "2" is saved before the service runs, and the alarm below must then be set 30
		// minutes ahead.
		prefs.saveInterval("2");
		prepare();
		// The service is built directly so its controller can destroy it at the end.
		ServiceController<WeatherViewService> service = Robolectric.buildService(WeatherViewService.class,
				new Intent(driver.app, WeatherViewService.class).putExtra("msg", "update")).create().startCommand(0, 1);
		settle(1);
		ShadowAlarmManager am = shadowOf((AlarmManager) driver.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		// Exact equality holds because Robolectric's SystemClock does not move while the looper
		// only idles.
		assertEquals(SystemClock.elapsedRealtime() + 30 * 60000L, alarm.triggerAtTime);
		// The alarm's PendingIntent restarts this service with msg "update".
		Intent repeat = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(WeatherViewService.class.getName(), repeat.getComponent().getClassName());
		assertEquals("update", repeat.getStringExtra("msg"));

		ActivityController<Activity_PrefsSettings> settings = Robolectric.buildActivity(Activity_PrefsSettings.class).setup();
		((Spinner) settings.get().findViewById(R.id.UpdateIntervalSpinner)).setSelection(0);
		settings.pause().stop();
		assertEquals("0", prefs.getInterval());
		// Saving interval "0" also stops WeatherViewService.
		assertEquals(WeatherViewService.class.getName(), shadowOf(driver.app).getNextStoppedService().getComponent().getClassName());
		// Once the service is destroyed, no scheduled alarm may be left.
		service.destroy();
		assertNull(am.peekNextScheduledAlarm());
	}
}

/*
 * Keeps a second widget size (layout widget4_4) in step with the weather service. onUpdate pushes
 * the shared layout to each listed widget id. It then sends every id of this provider to
 * WeatherViewService with msg "update". onReceive opens Activity_Main when it sees the custom
 * action. It then hands every intent to the base class.
 */
package co.uk.mivara;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class WV_Widget4 extends AppWidgetProvider
{
	/**
	 * Built once per provider instance and pushed unchanged to each widget id.
	 */
	private RemoteViews remoteViews44=new RemoteViews("co.uk.mivara",R.layout.widget4_4);
	private static final String ACTION_WIDGET_RECEIVER = "ActionRecieverWidget";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++)
		{
			int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context,WV_Widget4.class);
			intent.setAction(ACTION_WIDGET_RECEIVER);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews44);
		}
		//Retrieve all widgets
		ComponentName thisWidget=new ComponentName(context, WV_Widget4.class);
		// Covers all placed instances, so one update batch refreshes every widget of this size
		// through the service.
		int[] allWidgetIds=appWidgetManager.getAppWidgetIds(thisWidget);
		Log.v("Widget4", "onUpdate method called");
		// Build the intent to call the service
		// Update the widgets via the service
		Intent intent44 = new Intent(context.getApplicationContext(), WeatherViewService.class);
		intent44.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		intent44.putExtra("msg", "update");
		// The service gets the application context's component name, so it outlives this
		// short-lived receiver.
		context.startService(intent44);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{				
		// Only the custom action opens the activity; super.onReceive below still routes standard
		// widget broadcasts to onUpdate.
		if(intent.getAction().equals(ACTION_WIDGET_RECEIVER))
		{
			Log.d("Widget4", "Clicked");
			Intent in=new Intent(context.getApplicationContext(),Activity_Main.class);
			// A new task is needed to start an activity from a broadcast receiver context.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
		super.onReceive(context, intent);
	}
}

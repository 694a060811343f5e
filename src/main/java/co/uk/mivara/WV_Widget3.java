/*
 * Connects a home-screen widget to the weather service and the main screen. On each update it
 * attaches a click broadcast to the widget41 layout for every widget id passed in. It then sends
 * all of this provider's widget ids to WeatherViewService with msg "update", so the service fills
 * in the content. A tap comes back through onReceive as the custom action and opens Activity_Main.
 */
package co.uk.mivara;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class WV_Widget3 extends AppWidgetProvider
{
	/**
	 * One RemoteViews object belongs to this provider instance and is reused for every id in the
	 * loop, so all widgets get the same layout and click target.
	 */
	private RemoteViews remoteViews41=new RemoteViews("co.uk.mivara", R.layout.widget4_1);
	/**
	 * WV_Widget4 uses the same action string; the explicit component in each intent decides which
	 * provider receives it.
	 */
	private static final String ACTION_WIDGET_RECEIVER = "ActionRecieverWidget";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++)
		{
			int appWidgetId = appWidgetIds[i];
			Intent intent = new Intent(context,WV_Widget3.class);
			intent.setAction(ACTION_WIDGET_RECEIVER);
			// With request code 0, the same action and the same component, every widget id
			// resolves to one shared PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			remoteViews41.setOnClickPendingIntent(R.id.Widget41Layout,pendingIntent);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews41);
		}
		//Retrieve all widgets
		ComponentName thisWidget=new ComponentName(context, WV_Widget3.class);
		// Read separately from appWidgetIds so the service refreshes every placed instance of this
		// provider, not only those in the current batch.
		int[] allWidgetIds=appWidgetManager.getAppWidgetIds(thisWidget);
		Log.w("Widget3", "onUpdate method called");
		// Build the intent to call the service
		// Update the widgets via the service
		Intent intent21 = new Intent(context.getApplicationContext(), WeatherViewService.class);
		intent21.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		intent21.putExtra("msg", "update");
		context.startService(intent21);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{				
		// Other actions, including the system update broadcast, skip this branch and go to super,
		// which dispatches them to onUpdate.
		if(intent.getAction().equals(ACTION_WIDGET_RECEIVER))
		{
			Log.d("Widget3", "Clicked");
			Intent in=new Intent(context.getApplicationContext(),Activity_Main.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an activity.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
		super.onReceive(context, intent);
	}
}

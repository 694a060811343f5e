/*
 * Builds the view for a single forecast day from its argument bundle: each key fills one view, and
 * "title" is used twice, for the dialog's own title and for fdTitle.
 */
package co.uk.mivara;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One forecast day, from the arguments Activity_Main.showForecastDialog puts in.
 */
public class ForecastDialog extends DialogFragment {

	public interface EditNameDialogListener {
		void onFinishEditDialog(String inputText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the dialog
		// itself.
		View view = inflater.inflate(R.layout.forecast_dialog, container, false);
		// A missing string key gives null, which leaves that text view empty, and a missing "icon"
		// gives 0, which clears the image.
		Bundle args = getArguments();
		// getDialog is only non-null when the fragment is shown as a dialog.
		getDialog().setTitle(args.getString("title"));
		((TextView) view.findViewById(R.id.fdSiteName)).setText(args.getString("siteName"));
		((TextView) view.findViewById(R.id.fdTitle)).setText(args.getString("title"));
		((ImageView) view.findViewById(R.id.fdIcon)).setImageResource(args.getInt("icon"));
		((TextView) view.findViewById(R.id.fdDesc)).setText(args.getString("desc"));
		((TextView) view.findViewById(R.id.fdCaption)).setText(args.getString("caption"));
		((TextView) view.findViewById(R.id.fdCond)).setText(args.getString("cond"));
		((TextView) view.findViewById(R.id.fdPrecip)).setText(args.getString("precip"));
		return view;
	}
}

/*
 * Shows a top-aligned popup without a title for one multi-access key sub-object. In onCreate it
 * looks up the popup data through DataManager, renders the name and an optional supplement as
 * HTML, and lays out the image filenames in a grid. Tapping the root layout or any image closes
 * it, and so does touching outside.
 */
package de.belsanex.florahelvetica.uis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.PopupAdapter;
import de.belsanex.florahelvetica.beans.MKSPopupObject;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.service.DataManager;

import java.util.List;

public class MKSPopup extends Dialog {

	SimpleMultiaccessKeySubObject mksObject;

	public MKSPopup(Context context, SimpleMultiaccessKeySubObject mksObject) {
		super(context);
		this.mksObject = mksObject;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().gravity = Gravity.TOP;
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		// The width is 95% of the screen, so a 1080-pixel display gives 1026 pixels.
		int dialogWidth = (int) (metrics.widthPixels * 0.95);
		setContentView(R.layout.dialog_mks_popup);
		getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);

		setCanceledOnTouchOutside(true);
		MKSPopupObject object = DataManager.getInstance(getContext())
				.getMKSPopupObject(mksObject);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(Html.fromHtml(object.getName()));

		// -- supplement
		TextView supplementTextView = (TextView) findViewById(R.id.supplement);
		// An empty supplement hides its view instead of leaving a blank line.
		if (object.getSupplement().length() == 0) {
			supplementTextView.setVisibility(View.GONE);
		} else {
			supplementTextView.setText(Html.fromHtml(object.getSupplement()));
		}

		// -- images
		List<String> filenames = object.getFilenames();

		GridView gridView = (GridView) findViewById(R.id.popupGirdView);
		gridView.setAdapter(new PopupAdapter(getContext(), filenames));
		// Four images form a 2x2 grid, three or more than four use 3 columns, and one or two
		// images use one column each.
		int numcols = filenames.size() ;
		if(numcols == 4) {
			numcols = 2;
		} else if (numcols >= 3) {
			numcols = 3;
		} 
		gridView.setNumColumns(numcols);

		// -- dismiss
		findViewById(R.id.rootLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		// Tapping an image only closes the popup; the position is not used.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				dismiss();
			}
		});

	}

}

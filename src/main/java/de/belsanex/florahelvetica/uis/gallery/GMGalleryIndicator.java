/*
 * Draws a row of circles, one per gallery item, and turns the circle of the selected item white
 * while it listens to an AdapterView's selection. setCount must run before any selection arrives,
 * because setCurrentPosistion walks the imageView array, which is null until then. loadViews
 * rebuilds the circles from the stored count and position.
 */
package de.belsanex.florahelvetica.uis.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.belsanex.florahelvetica.R;

/**
 * Class shows the position of the pictures within the gallery. Position is marked by a white circle
 * and will be changed, if the user scrolls.
 */
public class GMGalleryIndicator extends LinearLayout implements android.widget.AdapterView.OnItemSelectedListener {

	private ImageView[] imageView;
	private int count;
	private int position = 0;

	public GMGalleryIndicator(Context context) {
		super(context);
		initConfig();
	}

	public GMGalleryIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConfig();
	}

	private void initConfig() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Half-transparent grey backdrop: alpha 127 of 255 over a mid grey.
		setBackgroundColor(Color.argb(127, 127, 127, 127));
	}

	public void setCount(int count) {
		this.count = count;
		removeAllViews();
		imageView = new ImageView[count];
		// One LayoutParams instance is shared by every circle: wrap content, centred, with 10 px
		// margins on each side.
		LayoutParams params = new LayoutParams(0, 0);
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		params.rightMargin = 10;
		params.leftMargin = 10;
		params.gravity = Gravity.CENTER;

		// All circles start grey, and the stored position is not re-applied here; loadViews does
		// that afterwards.
		for (int i = 0; i < count; i++) {
			imageView[i] = new ImageView(getContext());
			imageView[i].setLayoutParams(params);
			imageView[i].setImageResource(R.drawable.gray_circle);
			this.addView(imageView[i]);
		}
	}

	private void setCurrentPosistion(int position) {
		this.position = position;
		for (int i = 0; i < imageView.length; i++) {
			// Only the index equal to position turns white, so a position outside 0..count-1
			// leaves every circle grey.
			imageView[i].setImageResource(i == position ? R.drawable.white_circle : R.drawable.gray_circle);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		setCurrentPosistion(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void loadViews() {
		setCount(count);
		setCurrentPosistion(position);
	}
}

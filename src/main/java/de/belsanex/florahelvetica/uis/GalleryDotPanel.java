/*
 * Shows a row of dots, one per gallery item, in a given LinearLayout, with the selected dot black
 * and the others gray. The constructor builds size dots, and updateDotPanel rebuilds them for a
 * new size and reapplies the last selected position.
 */
package de.belsanex.florahelvetica.uis;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.belsanex.florahelvetica.R;

public class GalleryDotPanel {
	private ImageView[] imageView;
	private LinearLayout layout;
	/**
	 * Last selected index. It starts at 0, but no dot is black until selectDot is called.
	 */
	private int position;

	public GalleryDotPanel(Context context, LinearLayout layout, int size) {
		this.layout = layout;
		createDotPanel(context, size);
	}

	private void createDotPanel(Context context, int size) {
		imageView = new ImageView[size];
		// All dots share this one params object: wrap-content size, 10-pixel side margins and
		// centered.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params.rightMargin = 10;
		params.leftMargin = 10;
		params.gravity = Gravity.CENTER;

		for (int i = 0; i < size; i++) {
			imageView[i] = new ImageView(context);
			imageView[i].setLayoutParams(params);
			imageView[i].setImageResource(R.drawable.gray_circle);
			layout.addView(imageView[i]);
		}
	}

	public void updateDotPanel(Context context, int size) {
		layout.removeAllViews();
		createDotPanel(context, size);
		// If the stored position is beyond the new size, no dot is highlighted; e.g. position 5
		// with size 3 leaves all three gray.
		selectDot(position);
	}

	public void selectDot(int position) {
		this.position = position;
		for (int i = 0; i < imageView.length; i++) {
			imageView[i]
					.setImageResource((i == position) ? R.drawable.black_circle
							: R.drawable.gray_circle);
		}
	}
}

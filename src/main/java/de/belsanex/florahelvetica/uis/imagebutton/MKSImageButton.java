/*
 * Icon button for one multi-access key entry, with an active or normal background. While inactive
 * it draws a circle whose paint PaintWeighting derives from the discriminant capacity. A click
 * toggles the selection and asks DataManager for the new match count at the group and child
 * position stored in the view tags. It then broadcasts that count. A long click opens an MKSPopup
 * for the same sub key. drawPoint gates both clicks and the circle; it comes from the key's
 * expanded flag or from the drawPoint XML attribute.
 */
package de.belsanex.florahelvetica.uis.imagebutton;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.DatenHolder;
import de.belsanex.florahelvetica.beans.mks.MultiAccessKey;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.uis.dialog.MKSPopup;
import de.belsanex.florahelvetica.uis.imagebutton.basic.AbstractMKSImageButton;
import de.belsanex.florahelvetica.utils.PaintWeighting;

public class MKSImageButton extends AbstractMKSImageButton {

	private Context context;
	private boolean active = false;
	private boolean drawPoint = true;
	/**
	 * Stored already divided by DatenHolder.multiAccessCount; for example, 30 with a count of 60
	 * gives 0.5.
	 */
	private double discriminantCapacity = 1.0;
	private boolean allowed = false;

	/**
	 * @see android.widget.ImageView#ImageView(Context)
	 */
	public MKSImageButton(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @see android.widget.ImageView#ImageView(Context, AttributeSet)
	 */
	public MKSImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initConfig(attrs);
	}

	/**
	 * @see android.widget.ImageView#ImageView(Context, AttributeSet, int)
	 */
	public MKSImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initConfig(attrs);
	}

	/**
	 * Takes the point, allowed and selected state from the key.
	 */
	public void setActive(MultiAccessKey key) {
		// An expanded key draws no point and ignores clicks.
		drawPoint = !key.isExpanded();
		allowed = key.isAllowed();
		// have items
		if (key.getSubclassArray() != null) {
			// A key with a subclass array takes its selection only when allowed; otherwise the
			// previous active state and background stay. A key without an array always takes it.
			if (allowed) {
				setActive(key.isSelected());
			}
		} else {
			setActive(key.isSelected());
		}
	}

	public void setActive(boolean active) {
		this.active = active;
		setBackgroundResource(active ? R.drawable.mks_icon_active_bg : R.drawable.mks_icon_bg);
		invalidate();
	}

	private void initConfig(AttributeSet attrs) {
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MKSImageButton, 0, 0);
		drawPoint = typedArray.getBoolean(R.styleable.MKSImageButton_drawPoint, true);
		typedArray.recycle();
	}

	public void setDiscriminantCapacity(double discriminantCapacity) {
		this.discriminantCapacity = discriminantCapacity / DatenHolder.multiAccessCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn only while inactive, and when a point is wanted or the key is allowed, so an
		// allowed expanded key still shows a circle.
		if ((!active && drawPoint) || (!active && allowed)) {
			PaintWeighting.getPaintWeighting(discriminantCapacity, paint);
			canvas.drawCircle(circleX, circleY, circleRadius, paint);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Without the group tag nothing opens, but returning true still consumes the long click,
		// so no click follows it.
		if (drawPoint && v.getTag(R.id.key_groupPos) != null) {
			// The tags are parsed from their string form; a non-numeric tag throws
			// NumberFormatException.
			int groupPos = Integer.valueOf(v.getTag(R.id.key_groupPos).toString());
			int childPos = Integer.valueOf(v.getTag(R.id.key_childPos).toString());
			SimpleMultiaccessKeySubObject mks = MKSService.getInstance().getSubKeyWithPosition(groupPos, childPos);
			new MKSPopup(getContext(), mks).show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (drawPoint && v.getTag(R.id.key_groupPos) != null) {
			// The new state is passed to DataManager, so the returned count reflects adding or
			// removing this key.
			active = !active;
			setActive(active);

			int count = DataManager.getInstance(context).getMultiaccessCountWithPosition(
					Integer.valueOf(v.getTag(R.id.key_groupPos).toString()),
					Integer.valueOf(v.getTag(R.id.key_childPos).toString()), active);
			// Receivers read the new count from the Config.COUNT extra.
			Intent intent = new Intent(Config.CHANGE_MKS);
			intent.putExtra(Config.COUNT, count);
			context.sendBroadcast(intent);
		}
	}
}

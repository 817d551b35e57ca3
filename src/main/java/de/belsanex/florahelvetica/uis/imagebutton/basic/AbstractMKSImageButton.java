/*
 * Base ImageView for buttons that act as their own click and long-click listener and leave both
 * handlers to subclasses. Every constructor runs init, which registers the listeners and fills the
 * shared circle position and radius from UIUtils.getPixels with 10, 10 and 5.
 */
package de.belsanex.florahelvetica.uis.imagebutton.basic;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import de.belsanex.florahelvetica.utils.UIUtils;

public abstract class AbstractMKSImageButton extends ImageView implements View.OnClickListener, View.OnLongClickListener{

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	protected boolean drawPath = false;
	
	/**
	 * Static, so each new instance overwrites the values for all buttons; the result depends only
	 * on the context passed last.
	 */
	protected static int circleX, circleY, circleRadius;
	
	public AbstractMKSImageButton(Context context) {
		super(context);
		init(context);
	}
	
	public AbstractMKSImageButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AbstractMKSImageButton(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		setOnClickListener(this);
		setOnLongClickListener(this);
		circleX = UIUtils.getPixels(context, 10);
		circleY = UIUtils.getPixels(context, 10);
		circleRadius = UIUtils.getPixels(context, 5);
	}
	
	@Override
	public abstract void onClick(View v);
	
	@Override
	public abstract boolean onLongClick(View v);
	
}

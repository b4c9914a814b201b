/*
 * Paints the view with the hole rectangle clipped out and then, once the clip is restored, fills
 * the hole with the drawable if both are set; each setter schedules a redraw on the next animation
 * frame.
 */
package com.kakao.group.ui.view.image_editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its content everywhere except a rectangular hole,
 * and optionally fills the hole with a drawable.
 */
public class PunchHoleView extends View {
	private Drawable holeDrawable;
	private Rect holeRect;

	public PunchHoleView(Context context) {
		this(context, null);
	}

	public PunchHoleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PunchHoleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A software layer makes the DIFFERENCE clip in draw render in software.
		ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		if(holeRect != null) {
			canvas.clipRect(holeRect, Region.Op.DIFFERENCE);
		}
		super.draw(canvas);
		// Restoring first keeps the hole drawable from being clipped away.
		canvas.restore();
		
		if (holeRect != null && holeDrawable != null) {
			holeDrawable.setBounds(holeRect);
			holeDrawable.draw(canvas);
		}
	}

	public void setHoleRect(Rect rect) {
		// The Rect is kept as given, not copied, so later edits to it show only on the next
		// redraw.
		this.holeRect = rect;
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	public void setHoleDrawable(Drawable drawable) {
		if (holeDrawable != drawable) {
			this.holeDrawable = drawable;
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	public Drawable getHoleDrawable() {
		return holeDrawable;
	}
}

/*
 * Draws a faint border over an otherwise empty view by stroking its clip bounds with translucent
 * black. The stroke is twice the divider height, and the view turns off its will-not-draw flag so
 * that onDraw runs at all.
 */
package com.kakao.group.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.group.R;

/**
 * <pre>
 * 그냥 빈 뷰에 border를 덧칠한다.
 * </pre>
 */
public class BorderedEmptyView extends View {

	private final Rect clipBounds = new Rect();
	private final Paint paint = new Paint();
	private int dividerHeight;

	public BorderedEmptyView(Context context) {
		super(context);
		initPaint(context);
	}

	public BorderedEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BorderedEmptyView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initPaint(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BorderedEmptyView(Context context, AttributeSet attrs, int defStyle, int resId) {
		super(context, attrs, defStyle, resId);
		initPaint(context);
	}

	private void initPaint(Context context) {
		dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
		// Alpha 25 of 255, about 10% opacity, so the line only darkens whatever lies behind it.
		paint.setARGB(25, 0, 0, 0);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the clip edge, so its outer half is clipped away and one
		// divider height of line stays visible.
		paint.setStrokeWidth(2 * dividerHeight); // See the usage of
													// 'onDraw(Canvas)
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// getClipBounds returns false for an empty clip, and in that case nothing is drawn.
		if (canvas.getClipBounds(clipBounds)) {
			canvas.drawRect(clipBounds, paint);
		}
	}

}

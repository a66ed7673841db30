package com.zendetro.lp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分星星：五颗星，点击或滑过第n颗星即打n分，并回调OnRatingChangeListener。只有clickable时才能打分。
 */
public class RatingBar extends View {
	private static final int STAR_COUNT = 5;
	private static final int COLOR_ON = 0xFFFFA800;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private float rating;
	private int starSize;
	private int starSpace;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	private OnRatingChangeListener onRatingChangeListener;

	/**
	 * 分数改变时回调
	 */
	public interface OnRatingChangeListener {
		void onRatingChange(float ratingCount);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		starSize = (int) (30 * density);
		starSpace = (int) (6 * density);
	}

	public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + starSize * STAR_COUNT + starSpace * (STAR_COUNT - 1);
		int height = getPaddingTop() + getPaddingBottom() + starSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2f;
		for (int i = 0; i < STAR_COUNT; i++) {
			paint.setColor(i < rating ? COLOR_ON : COLOR_OFF);
			drawStar(canvas, left + i * (starSize + starSpace), top);
		}
	}

	/**
	 * 以(left, top)为左上角画一颗五角星
	 */
	private void drawStar(Canvas canvas, float left, float top) {
		float r = starSize / 2f;
		float cx = left + r;
		float cy = top + r;
		path.reset();
		for (int i = 0; i < 10; i++) {
			// 外顶点与内顶点交替，从正上方开始
			float radius = i % 2 == 0 ? r : r * 0.4f;
			double angle = Math.PI * i / 5 - Math.PI / 2;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return super.onTouchEvent(event);
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			// 触点落在第几颗星（含星间空隙）就打几分
			int count = (int) ((event.getX() - getPaddingLeft()) / (starSize + starSpace)) + 1;
			count = Math.max(1, Math.min(STAR_COUNT, count));
			if (count != rating) {
				rating = count;
				invalidate();
				onRatingChangeListener.onRatingChange(rating);
			}
		}
		return true;
	}
}

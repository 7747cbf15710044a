/*
 * A flat horizontal progress bar that fills a rectangle from the left edge in proportion to
 * progress out of 100, and can print a centred text label. The XML constructors read a target size
 * from the Views styleable and scale it. The first onMeasure then writes that size and scaled
 * margins into the layout params, once. setProgress and setText only store values. onDraw
 * recomputes the fill rectangle from the current view size on every frame, and keeps scheduling
 * redraws while progress is below maxProgress.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selmetra.appstore.R;

import unnamed.LogUtil;
import unnamed.ScreenUtil;

public class MyProgressBar extends View {

	private static final String TAG = MyProgressBar.class.getSimpleName();
	private boolean initialized = false;
	private boolean layoutApplied = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private RectF boundsRect;
	private RectF progressRect;
	private float strokeWidth = 50f;
	private float strokeRadius = strokeWidth / 2;
	private Paint trackPaint;
	private Paint progressPaint;
	private int progress = 0;
	private int maxProgress = 100;
	private int limit = 100;

	/**
	 * Instances built in code get stroke-style paints and an unscaled 20px text size from
	 * initPaints. They have no target size, so onMeasure leaves their width and height as given.
	 */
	public MyProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public MyProgressBar(Context context, AttributeSet attributes) {
		super(context, attributes);
		initFromAttributes(context, attributes);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}

	private Paint textPaint;
	private String text = null;

	private void initPaints() {
		trackPaint = new Paint();
		trackPaint.setColor(Color.WHITE);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		progressPaint = new Paint();
		progressPaint.setColor(Color.GREEN);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setColor(Color.GREEN);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20);
		textPaint.setTextAlign(Align.CENTER);

	}

	/**
	 * These paints use FILL style, so drawRect paints a solid block, and the text size is 40 times
	 * ScreenUtil.getDesignScale(). The initialized flag limits the styleable read and the scaling
	 * to one run. Indices 1 and 2 of R.styleable.Views give width and height, and read as 0 when
	 * absent.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {

		trackPaint = new Paint();
		trackPaint.setColor(Color.WHITE);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.FILL);

		progressPaint = new Paint();
		progressPaint.setColor(Color.GREEN);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(40 * ScreenUtil.getDesignScale());
		textPaint.setTextAlign(Align.CENTER);
		if (!initialized) {
			initialized = true;
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Views);
			this.viewWidth = array.getDimensionPixelSize(1, 0);
			this.viewHeight = array.getDimensionPixelSize(2, 0);
			array.recycle();

			viewWidth = (int) ScreenUtil.scaleWidth(viewWidth);
			viewHeight = (int) ScreenUtil.scaleHeight(viewHeight);
			LogUtil.info(TAG, "init width=" + viewWidth + " height=" + viewHeight);
		}
	}

	/**
	 * The new text shows on the next draw, since this does not invalidate; null hides the label.
	 */
	public void setText(String value) {
		text = value;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs once, because without layoutApplied each measure pass would scale the already
		// scaled margins again. A target size of 0 leaves the XML width or height untouched.
		if (!layoutApplied) {
			layoutApplied = true;
			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			if ((localLayoutParams != null) && (localLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
				adjustMargins((ViewGroup.MarginLayoutParams) localLayoutParams);
				if (viewWidth > 0)
					localLayoutParams.width = viewWidth;
				if (viewHeight > 0)
					localLayoutParams.height = viewHeight;
			}
			setLayoutParams(localLayoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setProgress(int value) {

		progress = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateSize();
		canvas.drawRect(progressRect, progressPaint);
		if (text != null)
			canvas.drawText(text, viewWidth / 2, viewHeight / 2, textPaint);
		// While progress is under maxProgress (100), this requests another frame, so drawing
		// repeats until progress reaches 100.
		if (progress < maxProgress)
			invalidate();
	}

	private void updateSize() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		if (progressRect == null)
			progressRect = new RectF();

		// Integer maths treat progress as a percent of the current width: progress 40 on a 500px
		// view gives 40*500/100 = 200px of fill. Values over 100 extend past the right edge.
		int rectWidth = progress * viewWidth / 100;
		progressRect.set(0, 0, rectWidth, viewHeight);

		if (boundsRect == null) {
			boundsRect = new RectF();
			boundsRect.set(0, 0, viewWidth, viewHeight);

		}
	}

	private void adjustMargins(ViewGroup.MarginLayoutParams params) {
		params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
		params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
		params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
		params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
	}
}

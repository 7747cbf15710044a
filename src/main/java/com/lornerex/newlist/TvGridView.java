/*
 * Lays out adapter-created item views as a grid of fixed-size cells inside a RelativeLayout for
 * D-pad navigation, with a highlight image that can be moved over and scaled with a focused item.
 * initChildren fills an empty grid with about two screens of rows, records each view's
 * id-to-position pair in positionsById and adds the hidden highlight; loadMoreChildren later
 * appends rows after the last mapped position. Key presses are examined before the IME, and when a
 * focus move would reach past the last visible row or above the first, a MSG_LOAD message carrying
 * the direction is posted to the grid's handler. Scrolling runs through a Scroller in
 * computeScroll, one rowStride per step. The static highlight helpers move, scale and hide the
 * highlight for a given item.
 */
package com.lornerex.newlist;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class TvGridView extends RelativeLayout {

	GridCallback callback;
	/**
	 * Maps each item view's id to its adapter position, so a view found by focus search can be
	 * turned back into a grid position.
	 */
	SparseArray<Integer> positionsById;
	GridAdapter adapter;
	ImageView focusHighlight;
	AnimatorSet animatorSet;
	WindowManager windowManager;
	private int selectedPosition;
	GridListener listener;
	int extraWidth;
	int extraHeight;
	int offsetX;
	int offsetY;
	int itemWidth;
	int itemHeight;
	int columnCount;
	int indicatorOffsetX;
	int indicatorOffsetY;
	int horizontalSpacing;
	int verticalSpacing;
	int rowCount;
	/**
	 * Height of one row in all row arithmetic; scrollRow moves exactly this far per step.
	 */
	int rowStride;
	int currentRow;
	Scroller scroller;
	boolean focusFirstChild;
	/**
	 * Set when focus leaves the grid's items; while true, animation mode 1 jumps the highlight
	 * instead of sliding it.
	 */
	boolean skipAnimation;
	int highlightId;
	int highlightResId;
	boolean animateScale;
	/**
	 * 0 places the highlight at once, 1 slides it with an AnimatorSet; any other value skips
	 * placement and only raises and scales.
	 */
	int animationMode;
	private int focusDuration = 100;
	int scaleDuration = 100;
	int moveDuration = 100;
	int delayMillis = 0;
	private int keyDelay = 0;
	int scrollDuration = 0;
	int visibleRowCount;
	/**
	 * While true, the next onLayout only clears it; the key handler sets it again when focus
	 * leaves the items.
	 */
	boolean firstLayout = true;
	/**
	 * Child count before the latest loadMoreChildren; onMeasure and onLayout only handle children
	 * from this index on.
	 */
	int preCount = 0;

	private final int MSG_LOAD = 0;
	private final int MSG_FOCUS = 1;
	private final int MSG_SCROLL_CHECK = 2;
	/**
	 * Delay in milliseconds before MSG_SCROLL_CHECK is delivered after a downward scroll settles.
	 */
	private final int SCROLL_CHECK_DELAY = 371;

	private ObjectAnimator focusAnimator;
	private boolean autoLoad = true;
	private float focusScale = 1f;
	private float defaultScale = 1f;
	private Handler handler = new GridHandler(this);
	/**
	 * Set whenever items are added, so the next onLayout repositions them even when the bounds did
	 * not change.
	 */
	boolean layoutDirty = false;

	public TvGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Creates enough item views to fill two screens of rows, plus the focus highlight.
	static void initChildren(TvGridView view) {
		if (view.getChildCount() <= 0) {
			// Rows that fit on the display, rounded up: a 1080-pixel height with a 300-pixel
			// rowStride leaves 180 over, so 4 rows, and with 5 columns at most 40 views are
			// created.
			int height = view.windowManager.getDefaultDisplay().getHeight();
			int screenRows = height % view.rowStride == 0 ? height
					/ view.rowStride : height / view.rowStride + 1;
			int count = Math.min(view.adapter.getCount(), screenRows * 2
					* view.columnCount);
			for (int position = 0; position < count; position++) {
				int left = position % view.columnCount
						* (view.itemWidth + view.horizontalSpacing);
				int top = position / view.columnCount
						* (view.verticalSpacing + view.itemHeight);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						view.itemWidth, view.itemHeight);
				// A lone item also gets a right margin of twice offsetX; otherwise only the left
				// and top margins place the cell.
				if (count == 1) {
					params.setMargins(left, top, view.offsetX * 2, 0);
				} else {
					params.setMargins(left, top, 0, 0);
				}
				View child = view.adapter.createView();
				view.addView(child, params);
				// Views the adapter returns without an id get a generated one, since positionsById
				// and onLayout find items by id.
				int id = child.getId();
				if (id == View.NO_ID) {
					id = ViewIdGenerator.generateId();
				}
				child.setId(id);
				view.positionsById.put(id, position);
				view.setItemListeners(child, position);
				view.layoutDirty = true;
			}
			// Mapped item count over columnCount, rounded up: 13 items in 5 columns give 3 rows.
			view.rowCount = view.positionsById.size() % view.columnCount == 0 ? view.positionsById
					.size() / view.columnCount
					: view.positionsById.size() / view.columnCount + 1;
			// The highlight is added after the items and never enters positionsById.
			view.focusHighlight = new ImageView(view.getContext());
			view.highlightId = ViewIdGenerator.generateId();
			view.focusHighlight.setId(view.highlightId);
			view.focusHighlight.setBackgroundResource(view.highlightResId);
			view.addView(view.focusHighlight);
			view.focusHighlight.setVisibility(View.INVISIBLE);
			// The parent must be a ViewGroup; the first child takes focus only when nothing in the
			// parent holds focus yet.
			if (view.focusFirstChild
					&& ((ViewGroup) view.getParent()).findFocus() == null) {
				View first = view.getChildAt(0);
				if (first != null) {
					first.requestFocus();
				}
			}
		}
	}

	// Appends further item views after the existing ones.
	static void loadMoreChildren(TvGridView view) {
		// The count includes the highlight, so the next measure and layout passes only handle the
		// views added below.
		view.preCount = view.getChildCount();
		// Cleared so the next onLayout places the new children instead of skipping them.
		view.firstLayout = false;
		int position = view.positionsById.size();
		// Adds up to two screens of rows after the last mapped position: with visibleRowCount 4, 5
		// columns, 40 mapped and 55 in the adapter, count is min(80, 55) = 55, so 15 views are
		// added.
		int count = Math.min(view.visibleRowCount * view.columnCount * 2
				+ position, view.adapter.getCount());
		for (; position < count; position++) {
			int left = position % view.columnCount
					* (view.itemWidth + view.horizontalSpacing);
			int top = position / view.columnCount
					* (view.verticalSpacing + view.itemHeight);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					view.itemWidth, view.itemHeight);
			params.setMargins(left, top, 0, 0);
			View child = view.adapter.createView();
			view.addView(child, params);
			int id = child.getId();
			if (id == View.NO_ID) {
				id = ViewIdGenerator.generateId();
			}
			child.setId(id);
			view.positionsById.put(id, position);
			view.setItemListeners(child, position);
			view.layoutDirty = true;
		}
		view.rowCount = view.positionsById.size() % view.columnCount == 0 ? view.positionsById
				.size() / view.columnCount
				: view.positionsById.size() / view.columnCount + 1;
	}

	final void setItemListeners(View view, int position) {
		view.setFocusable(true);
		view.setOnFocusChangeListener(new ItemFocusListener(this, position));
		view.setOnClickListener(new ItemClickListener(this, position));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0;
		int height = 0;
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		// Only children from preCount on are counted; widths and heights are both summed, margins
		// included, not taken as a maximum.
		for (int i = preCount; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			width += childWidth + lp.leftMargin + lp.rightMargin;
			height += childHeight + lp.topMargin + lp.bottomMargin;
		}

		// Without an EXACTLY spec the summed size is used, falling back to the spec size when the
		// sum is zero.
		int w = widthMode == MeasureSpec.EXACTLY ? widthSize
				: (width == 0 ? widthSize : width);

		int h = heightMode == MeasureSpec.EXACTLY ? heightSize
				: (height == 0 ? heightSize : height);

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The first layout pass places nothing; children keep their default placement until a
		// later pass.
		if (firstLayout) {
			firstLayout = false;
			return;
		} else if (layoutDirty || changed) {
			int childCount = getChildCount();
			for (int i = preCount; i < childCount; i++) {
				int index = i;
				// Once a load has happened, preCount includes the highlight child, so one is
				// subtracted to turn a child index into a position index.
				if (preCount != 0)
					index = i - 1;
				if (index < positionsById.size()) {
					// keyAt walks keys in ascending id order, so cell index goes to the view with
					// the index-th smallest id.
					View child = findViewById(positionsById.keyAt(index));
					if (child != null) {
						int childWidth = child.getMeasuredWidth();
						int childHeight = child.getMeasuredHeight();

						int left = index % columnCount
								* (itemWidth + horizontalSpacing);
						int top = index / columnCount
								* (itemHeight + verticalSpacing);
						child.layout(left + offsetX, top + offsetY, left
								+ childWidth + offsetX, top + childHeight
								+ offsetY);
					}
				}
			}

			// View height over rowStride, rounded up; it drives the scroll thresholds and the size
			// of each loadMoreChildren batch.
			visibleRowCount = getHeight() % rowStride == 0 ? getHeight()
					/ rowStride : getHeight() / rowStride + 1;

			layoutDirty = false;
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Keys are consumed while a row scroll is still running, so focus cannot move ahead of
			// the scroll.
			if (!scroller.isFinished())
				return true;
			int direction = 0;

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction = View.FOCUS_RIGHT;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction = View.FOCUS_LEFT;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction = View.FOCUS_DOWN;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				direction = View.FOCUS_UP;
				break;
			default:
				direction = 0;
				break;
			}
			View focused = findFocus();
			if (focused != null && direction != 0) {
				View nextFocused = focused.focusSearch(direction);
				if (nextFocused != null) {
					// The focused view must be a grid item, because its looked-up position is
					// unboxed to int here.
					int lastFocusedPosition = positionsById.get(focused
							.getId());
					Integer position = positionsById.get(nextFocused.getId());
					// A target outside positionsById means focus is leaving the items, so the
					// slide is suppressed and the next layout pass skipped before normal dispatch.
					if (position == null) {
						skipAnimation = true;
						firstLayout = true;
						return super.dispatchKeyEventPreIme(event);
					}
					skipAnimation = false;
					selectedPosition = position;
					currentRow = lastFocusedPosition / columnCount;
					int nextRow = selectedPosition / columnCount;
					boolean willScroll = false;
					// Down scrolls when the target's top, measured against the scroll destination,
					// reaches the last visible row: with offsetY 20, rowStride 300,
					// visibleRowCount 4 and finalY 0 the threshold is 20 + 3 * 300 = 920. Up
					// scrolls when the target sits above offsetY and focus is not in row 0.
					if (nextRow > currentRow
							&& (nextFocused.getTop() - scroller.getFinalY()) >= offsetY
									+ (visibleRowCount - 1) * rowStride) {
						willScroll = true;
					} else if (nextRow < currentRow
							&& ((nextFocused.getTop() - scroller.getFinalY()) < offsetY)
							&& currentRow != 0) {
						willScroll = true;
					}
					if (willScroll) {
						if (nextRow >= 0 && scroller.isFinished()) {
							currentRow = nextRow;
							// The scroll is not started here; MSG_LOAD with the direction is
							// posted after keyDelay, and the key still reaches normal dispatch
							// below.
							Message message = handler.obtainMessage();
							message.obj = direction;
							message.what = MSG_LOAD;
							handler.sendMessageDelayed(message, keyDelay);
						} else {
							return true;
						}
					}
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int ol, int ot) {
		// Only when a downward scroll has reached its destination and fewer than visibleRowCount
		// rows remain from currentRow to rowCount is MSG_SCROLL_CHECK posted.
		if (t == scroller.getFinalY() && t > ot
				&& (rowCount - currentRow) < visibleRowCount) {
			Message message = handler.obtainMessage();
			message.what = MSG_SCROLL_CHECK;
			handler.sendMessageDelayed(message, SCROLL_CHECK_DELAY);
		}
		super.onScrollChanged(l, t, ol, ot);
	}

	// Scrolls the grid one row up or down.
	static void scrollRow(TvGridView view, int direction) {
		if (view.currentRow >= 0 && view.currentRow <= view.rowCount - 1) {
			if (direction == View.FOCUS_UP) {
				// Starting from getFinalY rather than the current position makes each step end
				// exactly one rowStride past the previous destination.
				view.scroller.startScroll(0, view.scroller.getFinalY(), 0,
						-view.rowStride, view.scrollDuration);
			} else if (direction == View.FOCUS_DOWN) {
				view.scroller.startScroll(0, view.scroller.getFinalY(), 0,
						view.rowStride, view.scrollDuration);
			}
			// Invalidating leads to computeScroll, which applies the scroll frame by frame.
			view.invalidate();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame applies the Scroller's current Y and asks for another draw until
		// computeScrollOffset reports the scroll finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	// Moves the focus highlight over the focused item.
	static void showFocusHighlight(TvGridView view, View item) {
		if (view.focusHighlight != null && item.isFocused()) {
			view.focusHighlight.clearAnimation();
			view.focusHighlight.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item
					.getLayoutParams();
			// Cell corner plus grid offset minus indicator offset: leftMargin 400, offsetX 30 and
			// indicatorOffsetX 10 give left 420, and itemWidth 200 with extraWidth 20 give right
			// 640.
			int left = lp.leftMargin + view.offsetX - view.indicatorOffsetX;
			int top = lp.topMargin + view.offsetY - view.indicatorOffsetY;
			int right = view.itemWidth + left + view.extraWidth;
			int bottom = view.itemHeight + top + view.extraHeight;
			switch (view.animationMode) {
			case 0:
				view.focusHighlight.layout(left, top, right, bottom);
				item.bringToFront();
				view.focusHighlight.bringToFront();
				if (view.animateScale) {
					view.animateFocusScale(item);
				}
				break;
			case 1: {
				// x and y animate from the highlight's old corner to the new one, so after the
				// layout below jumps it, the animators supply the visible slide.
				ObjectAnimator moveX = ObjectAnimator.ofFloat(
						view.focusHighlight, "x", new float[] {
								view.focusHighlight.getLeft(), left });
				ObjectAnimator moveY = ObjectAnimator.ofFloat(
						view.focusHighlight, "y", new float[] {
								view.focusHighlight.getTop(), top });
				view.focusHighlight.layout(left, top, right, bottom);
				item.bringToFront();
				view.focusHighlight.bringToFront();
				if (view.animateScale) {
					view.animateFocusScale(item);
				}
				if (!view.skipAnimation) {
					view.animatorSet = new AnimatorSet();
					view.animatorSet.play(moveY).with(moveX);
					view.animatorSet.setDuration(view.moveDuration);
					view.animatorSet
							.setInterpolator(new DecelerateInterpolator(1f));
					view.animatorSet.start();
				}
				break;
			}
			default:
				break;
			}
			// Raising and scaling are repeated after the switch, so modes other than 0 and 1 still
			// reorder and scale.
			item.bringToFront();
			view.focusHighlight.bringToFront();
			if (view.animateScale) {
				view.animateFocusScale(item);
			}
		}
	}

	// Hides the focus highlight and scales the item back to normal size.
	static void hideFocusHighlight(TvGridView view, View item) {
		if (view.focusHighlight != null) {
			view.focusHighlight.setVisibility(View.INVISIBLE);
			// Scaling back only happens when a set exists; a running set is cancelled first so it
			// cannot keep growing the item while it shrinks.
			if (view.animateScale && view.animatorSet != null) {
				if (view.animatorSet.isRunning()) {
					view.animatorSet.cancel();
				}
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, "ScaleX",
						new float[] { 1f });
				scaleX.setDuration(view.scaleDuration);
				scaleX.start();
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, "ScaleY",
						new float[] { 1f });
				scaleY.setDuration(view.scaleDuration);
				scaleY.start();
			}
		}
	}

	@SuppressLint("NewApi")
	final void animateFocusScale(View view) {
		if (view.isFocused()) {
			// The new set replaces animatorSet, which hideFocusHighlight cancels; item and
			// highlight grow from 1 to focusScale together over focusDuration, and at the default
			// focusScale of 1 nothing visibly changes.
			animatorSet = new AnimatorSet();
			focusAnimator = ObjectAnimator.ofFloat(view, "ScaleX",
					new float[] { 1f, focusScale });
			ObjectAnimator itemAnimatorY = ObjectAnimator.ofFloat(view,
					"ScaleY", new float[] { 1f, focusScale });
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(focusHighlight,
					"ScaleX", new float[] { 1f, focusScale });
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(focusHighlight,
					"ScaleY", new float[] { 1f, focusScale });
			animatorSet.setDuration(focusDuration);
			animatorSet.play(focusAnimator).with(itemAnimatorY)
					.with(animatorX).with(animatorY);
			animatorSet.start();
		}
	}
}

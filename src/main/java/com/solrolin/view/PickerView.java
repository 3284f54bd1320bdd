package com.solrolin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器。Shows the items of data as an endless wheel: the selected item large in the middle,
 * its neighbours smaller and fainter above and below. Dragging scrolls it, and on release it
 * snaps to the nearest item and tells the listener when the selection changed.
 */
public class PickerView extends View {

	private static final int SHOW_COUNT = 5;//可见条目数

	private List<String> data = new ArrayList<String>();
	private int selected = 0;//选中项下标
	private float offset = 0;//拖动偏移，0为对齐选中项
	private float lastY;
	private int downSelected;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator snap;
	private onSelectListener selectListener;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/**
	 * The middle item starts selected. For example, 12 items start at index 6.
	 */
	public void setData(List<String> data) {
		this.data = data;
		selected = data.size() / 2;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.selectListener = listener;
	}

	private float itemHeight() {
		return (float) getHeight() / SHOW_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = data.size();
		if (count == 0) {
			return;
		}
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2f;
		float maxSize = itemHeight * 0.7f;
		float minSize = maxSize / 2;
		int half = SHOW_COUNT / 2 + 1;
		for (int i = -half; i <= half; i++) {
			float y = centerY + i * itemHeight + offset;
			// 1 in the middle, 0 at the top and bottom edges
			float scale = Math.max(0, 1 - Math.abs(y - centerY) / centerY);
			paint.setTextSize(minSize + (maxSize - minSize) * scale);
			paint.setAlpha((int) (60 + 195 * scale));
			Paint.FontMetrics fm = paint.getFontMetrics();
			String text = data.get(((selected + i) % count + count) % count);
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.size() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (snap != null) {
				snap.cancel();
			}
			lastY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			snapBack();
			if (selected != downSelected && selectListener != null) {
				selectListener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}

	/**
	 * Dragging down by more than half an item selects the previous item, dragging up the next.
	 */
	private void moveBy(float dy) {
		int count = data.size();
		float itemHeight = itemHeight();
		offset += dy;
		while (offset > itemHeight / 2) {
			offset -= itemHeight;
			selected = (selected - 1 + count) % count;
		}
		while (offset < -itemHeight / 2) {
			offset += itemHeight;
			selected = (selected + 1) % count;
		}
		invalidate();
	}

	private void snapBack() {
		snap = ValueAnimator.ofFloat(offset, 0);
		snap.setDuration(150);
		snap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		snap.start();
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}

// Replacement for the outside wheel widget: shows its items around the current one, which a vertical drag
// turns item by item; a cyclic wheel wraps from the last item to the first.
package com.androidqa.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.widget.TextWheelAdapter;
import app.wheel.widget.WheelChangeListener;
import app.wheel.widget.WheelScrollListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public TextWheelAdapter adapter;
    public int currentItem;
    public int visibleItems = 5;
    public boolean cyclic;
    public final List<WheelChangeListener> changingListeners = new ArrayList<>();
    public final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastY;
    public float dragOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangeListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        paint.setTextSize(adapter.textSize);
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int itemHeight() {
        return (int) (paint.getTextSize() * 1.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight() * visibleItems);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        paint.setTextSize(adapter.textSize);
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f + dragOffset - (paint.ascent() + paint.descent()) / 2;
        for (int k = -visibleItems / 2 - 1; k <= visibleItems / 2 + 1; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(adapter.textColor);
            paint.setAlpha(k == 0 ? 255 : 110);
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, centerY + k * itemHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings the earlier items to the middle
                while (dragOffset >= itemHeight()) {
                    dragOffset -= itemHeight();
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset <= -itemHeight()) {
                    dragOffset += itemHeight();
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        return true;
    }
}

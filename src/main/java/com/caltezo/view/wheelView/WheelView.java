/*
 * The wheel's whole position is one number, totalScrollY, measured from initPosition. Drags change
 * it directly, a fling hands it to an InertiaTimerTask run on a shared background executor, and
 * settle() snaps it to a whole row and reports the new item. The handler runs on the main looper:
 * message 2000 settles first, and every message repaints. onDraw derives all visible rows from
 * totalScrollY, so setItems and reset only need to clear it and redraw.
 */
package com.caltezo.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel of text items; the item in the middle row is the selected one. Dragging scrolls
 * it, a fling keeps it turning (InertiaTimerTask), and it always comes to rest on an item.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    private static final int VISIBLE_COUNT = 5;

    /** 1000 redraws; 2000 settles on the nearest item. */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message repaints, so 2000 both snaps and draws the snapped position.
            if (msg.what == 2000) {
                settle();
            }
            invalidate();
        }
    };
    /** Distance scrolled from initPosition, in pixels; positive moves toward later items. */
    int totalScrollY;
    boolean isLoop = false;
    /**
     * Row height in pixels; every conversion between scroll and item index divides or multiplies
     * by it.
     */
    float itemHeightOuter;
    /**
     * Index shown centred when totalScrollY is 0; the centred index is initPosition plus
     * totalScrollY in whole rows.
     */
    int initPosition;
    List<String> items = new ArrayList<>();

    /**
     * Index last settled on; only reset and settle change it, so it lags behind the wheel while it
     * moves.
     */
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** One thread turns every wheel's fling. */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    /**
     * The running fling, if any; cancelled on touch down, on a new fling and on reset.
     */
    private ScheduledFuture<?> future;
    /**
     * Finger Y of the previous touch event, used for per-move deltas.
     */
    private float lastY;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // At density 3 this is 132px, and the preferred height of five rows is 660px.
        itemHeightOuter = 44 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // The task starts at once and repeats with 10 ms between runs; velocityY is the
                // detector's value in pixels per second.
                future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
                // Returning true marks the event as a fling, which onTouchEvent reads to skip its
                // own settle.
                return true;
            }
        });
    }

    /**
     * Shows items (null for none) with the item at initIndex in the middle.
     */
    public void setItems(List<String> items, int initIndex) {
        // A null list becomes empty so getSelectedItem, settle and onDraw need no null checks.
        this.items = items == null ? new ArrayList<String>() : items;
        // Clamps initIndex into range: 7 with 5 items gives 4, -2 gives 0, and with no items the
        // outer max gives 0.
        initPosition = Math.max(0, Math.min(initIndex, this.items.size() - 1));
        reset();
    }

    /**
     * Stops any scrolling and returns to the item set as initial.
     */
    public void reset() {
        cancelFuture();
        totalScrollY = 0;
        selectedPosition = initPosition;
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getSelectedItem() {
        // An empty wheel reports an empty string instead of indexing the list.
        return items.isEmpty() ? "" : items.get(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    void cancelFuture() {
        if (future != null) {
            // cancel(true) also interrupts the task if it is running; null then marks that no
            // fling is active.
            future.cancel(true);
            future = null;
        }
    }

    private void settle() {
        // An empty wheel keeps its scroll and reports nothing.
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest row: with 132px rows, totalScrollY 200 is about 1.52 rows, so
        // offset 2.
        int offset = Math.round(totalScrollY / itemHeightOuter);
        // Clamps to the list ends, so a scroll past the last item settles on it.
        int index = Math.max(0, Math.min(initPosition + offset, items.size() - 1));
        // Rewrites the scroll to an exact multiple of the row height so the chosen row draws
        // centred: index 3 from initPosition 1 with 132px rows gives 264.
        totalScrollY = (int) ((index - initPosition) * itemHeightOuter);
        // The listener fires only when the index changes, so settling back onto the same item is
        // silent.
        if (index != selectedPosition) {
            selectedPosition = index;
            if (listener != null) {
                listener.onItemSelected(index, items.get(index));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to five rows unless the parent's spec forces another; width follows the
        // spec or the suggested minimum.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeightOuter * VISIBLE_COUNT), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#E6E6E6"));
        // Two divider lines frame the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeightOuter / 2, getWidth(), centerY - itemHeightOuter / 2, paint);
        canvas.drawLine(0, centerY + itemHeightOuter / 2, getWidth(), centerY + itemHeightOuter / 2, paint);
        // Whole rows scrolled, floored so negative scrolls go toward earlier items: -50 with 132px
        // rows gives -1 and a shift of 82.
        int first = (int) Math.floor(totalScrollY / itemHeightOuter);
        float shift = totalScrollY - first * itemHeightOuter;
        // Seven slots: the five visible rows plus one partly visible row above and below.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = initPosition + first + i;
            // Slots before the first or after the last item stay blank.
            if (index < 0 || index >= items.size()) {
                continue;
            }
            // The slot's centre moves up by shift as the wheel scrolls toward later items.
            float y = centerY + i * itemHeightOuter - shift;
            // The row within half a row of the centre takes the highlight colour.
            boolean center = Math.abs(y - centerY) < itemHeightOuter / 2;
            paint.setColor(Color.parseColor(center ? "#2E80FD" : "#AAB9C0"));
            // Offsetting by half of ascent plus descent centres the text vertically on y.
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can recognise a fling on ACTION_UP.
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch down stops any fling, so the wheel holds still under the finger.
                cancelFuture();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up increases the scroll, bringing later items toward the
                // centre.
                totalScrollY += (int) (lastY - event.getY());
                lastY = event.getY();
                int min = (int) (-initPosition * itemHeightOuter);
                int max = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
                // Holds the scroll between the first item centred and the last item centred;
                // Math.max(min, max) keeps the range valid for an empty list, where max is below
                // min, pinning the scroll to 0.
                totalScrollY = Math.max(min, Math.min(totalScrollY, Math.max(min, max)));
                invalidate();
                break;
            default:
                // Up, cancel or any other action without a fling queues a snap to the nearest
                // item; after a fling no snap is queued here.
                if (!fling) {
                    handler.sendEmptyMessage(2000);
                }
                break;
        }
        // Returns true to keep receiving the rest of the gesture.
        return true;
    }
}

/*
 * Tracks one touch sequence at a time over a ListView. ACTION_DOWN records the start point and the
 * row under it, ACTION_MOVE decides once whether the gesture is a horizontal swipe and then drags
 * that row, and ACTION_UP or ACTION_CANCEL slides the row back and clears the state through
 * reset(). Taps never pass through onTouch; they come from the item click listener the constructor
 * installs. SwipeType gates the half-swipe callback, and Single is the only value defined here.
 */
package com.torsadex.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Touch listener for a ListView: a tap on a row reports OnClickListView(position); in Single mode
 * a horizontal swipe across at least half of a row reports HalfSwipeListView(position). The row
 * follows the finger while it is swiped and slides back when released.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {

    public static final int Single = 1;

    /**
     * Public and mutable; HalfSwipeListView fires only while this equals Single.
     */
    public int SwipeType = Single;

    private ListView listView;
    private TouchCallbacks callbacks;
    /**
     * Pixels, scaled for screen density, that the finger must travel before a move can count as a
     * swipe rather than jitter.
     */
    private int touchSlop;

    private float downX, downY;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity) {
        this.listView = listView;
        this.callbacks = callbacks;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Taps are left to the ListView itself, which also tells them apart from scrolls.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListViewSwipeGesture.this.callbacks.OnClickListView(position);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, and getChildAt wants an index among
                // visible children; e.g. position 12 with position 10 at the top is child 2.
                downView = downPosition == ListView.INVALID_POSITION ? null
                        : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                // Returning false lets the ListView see the down as well, so it can still scroll
                // or report a click.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (downView == null)
                    return false;
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // The swipe starts only once, when horizontal travel passes the slop and exceeds
                // vertical travel; e.g. with an 8 px slop, 30 px across and 10 px down becomes a
                // swipe, while 30 across and 40 down stays a scroll.
                if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    swiping = true;
                    // Keeps the ListView and its parents from intercepting the rest of the
                    // gesture, so later vertical drift does not turn into a scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The ListView must drop the tap or scroll it has started.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    // The row follows the finger by the full signed distance, left or right.
                    downView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (swiping) {
                    float swipedX = Math.abs(event.getX() - downX);
                    int position = downPosition;
                    // Half the row width in either direction counts; e.g. on a 720 px row a
                    // release 360 px from the start triggers the callback and 359 px does not.
                    boolean halfSwiped = swipedX >= downView.getWidth() / 2f;
                    downView.animate().translationX(0);
                    // The position was copied beforehand because reset() clears downPosition
                    // before the callback runs.
                    reset();
                    if (halfSwiped && SwipeType == Single)
                        callbacks.HalfSwipeListView(position);
                    return true;
                }
                reset();
                return false;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe also slides the row back, but reports nothing.
                if (swiping)
                    downView.animate().translationX(0);
                reset();
                return false;
        }
        return false;
    }

    private void reset() {
        swiping = false;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
    }

    /**
     * Of these methods, only OnClickListView and HalfSwipeListView are called from this class.
     */
    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);

        void OnClickListView(int position);
    }
}

/*
 * Lets the user swipe a ListView row away horizontally, animating it out of the list or back into
 * place. ACTION_DOWN finds the touched row and stores its position and start point, ACTION_MOVE
 * decides whether the gesture is a horizontal swipe and drags the row, and ACTION_UP or
 * ACTION_CANCEL finishes the animation and clears that state through reset(). DismissCallbacks
 * decide on DOWN whether a row may be swiped and hear about it after the slide-out ends. The
 * scroll listener from makeScrollListener must also be set on the list, or mPaused never changes.
 */
package ch.nth.trucker.common.listeners;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a row of a ListView be swiped away horizontally. A row that moved more than a third of its
 * width slides out and is reported to the callbacks; a shorter swipe slides it back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * @param reverseSortedPositions the dismissed positions, highest first
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * Distance in pixels the finger must move horizontally before a drag counts as a swipe.
     */
    private final int mSlop;
    private final long mAnimationTime;

    private boolean mPaused;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Pauses swiping while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True only while the user drags the list itself, so a fling or idle list still
                // accepts swipes.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mPaused) {
                    return false;
                }
                // Hit rects are in the list's coordinates, which match the event only when this
                // listener is set on the list itself.
                mDownView = findChildAt((int) event.getX(), (int) event.getY());
                if (mDownView != null) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    // A refused row leaves mDownView null, so MOVE and UP ignore the rest of this
                    // gesture.
                    if (!mCallbacks.canDismiss(mDownPosition)) {
                        mDownView = null;
                    }
                }
                // DOWN is never consumed, so the list still receives it for scrolling and item
                // clicks.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownView == null || mPaused) {
                    return false;
                }
                float deltaX = event.getX() - mDownX;
                // Example with slop 24: dx 30 and dy 10 starts a swipe, while dx 30 and dy 40 is
                // left to the list to scroll vertically.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(event.getY() - mDownY)) {
                    mSwiping = true;
                    // Keeps the list from intercepting later moves as a scroll once the row is
                    // being dragged.
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (mDownView != null && mSwiping) {
                    // Local copies are needed because reset() below clears the fields before the
                    // animation's end action runs.
                    final View downView = mDownView;
                    final int position = mDownPosition;
                    float delta = event.getX() - mDownX;
                    // For a list 900 px wide, a row must move more than 300 px to be dismissed.
                    if (Math.abs(delta) > mListView.getWidth() / 3f) {
                        // The sign of delta picks the direction: delta -400 slides the row to
                        // -900.
                        downView.animate().translationX(Math.signum(delta) * mListView.getWidth())
                                .setDuration(mAnimationTime).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // ListView reuses row views, so a view left translated would show
                                // up off screen at another position.
                                downView.setTranslationX(0);
                                mCallbacks.onDismiss(mListView, new int[]{position});
                            }
                        });
                    } else {
                        downView.animate().translationX(0).setDuration(mAnimationTime);
                    }
                }
                // Runs after every UP, swipe or not, so the next DOWN starts clean.
                reset();
                return false;

            case MotionEvent.ACTION_CANCEL:
                if (mDownView != null) {
                    mDownView.animate().translationX(0).setDuration(mAnimationTime);
                }
                reset();
                return false;
        }
        return false;
    }

    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void reset() {
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}

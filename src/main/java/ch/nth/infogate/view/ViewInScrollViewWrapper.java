package ch.nth.infogate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * This Wrapper can be used to embed a view like the webview inside of a scrollview so that the events (touch, swipe)
 * aren't captured by the scrollview
 */
public class ViewInScrollViewWrapper extends ScrollView {
    protected View mView;

    public ViewInScrollViewWrapper(final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    /**
     * This method either tells this Layout that it can intercept the motion event or not. If this motionevent is on the
     * area where the childview should receive this motion, it will return false so that the event goes to this childview
     * like to a webview.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // it's null so no chance of intercepting
        if (mView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // is it in the region of the child view so it should go to it?
        // clicks/motion should not be intercepted.
        if (inRegion(ev.getRawX(), ev.getRawY(), mView)) {
            // Touches inside the child are never taken by the scroll view, so the child gets the
            // whole gesture, drags included.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Set the child view so we can determine if a motion event is in the same region. If it is, don't intercept this
     * motion so the child view can deal with it.
     *
     * @param view
     *            Generic child view inside this scrollview to capture the events
     */
    public void setChildView(final View view) {
        // Passing null restores normal interception for every touch.
        this.mView = view;
    }

    /**
     * Both sides use screen coordinates: raw event positions and getLocationOnScreen. The bounds
     * are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean inRegion(final float x, final float y, final View v) {
        final int[] loc = new int[] { 0, 0 };
        v.getLocationOnScreen(loc);
        return (loc[0] + v.getWidth() > x && loc[1] + v.getHeight() > y && loc[0] < x && loc[1] < y);
    }
}

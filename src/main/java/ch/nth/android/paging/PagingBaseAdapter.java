/*
 * Turns the item positions a subclass reports, for example while building row views, into a
 * load-more signal. An inner processor compares each position with the adapter's current count
 * minus a trigger offset, then calls onTriggerItemReached, which passes the signal to the listener
 * if one is set.
 */
package ch.nth.android.paging;

import android.widget.BaseAdapter;

@SuppressWarnings("unused")
public abstract class PagingBaseAdapter extends BaseAdapter {
    //--------------------------------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------------------------------

    private final PagingProcessor mProcessor = new PagingProcessor() {
        @Override
        public int getItemCount() {
            // The count is read on each check, so the threshold moves as data is added: with 20
            // items and offset 3, positions 17 and above trigger.
            return PagingBaseAdapter.this.getCount();
        }

        @Override
        public void onTriggerItemReached() {
            PagingBaseAdapter.this.onTriggerItemReached();
        }
    };

    private PagingTriggerItemListener mListener;

    //--------------------------------------------------------------------------------------------------
    // Getters&Setters
    //--------------------------------------------------------------------------------------------------

    public void setListener(PagingTriggerItemListener listener) {
        mListener = listener;
    }

    public void setTriggerItemOffset(int offset) {
        // An offset of zero or less disables triggering entirely.
        mProcessor.setTriggerItemOffset(offset);
    }

    //--------------------------------------------------------------------------------------------------
    // Base implementation
    //--------------------------------------------------------------------------------------------------

    protected void onPositionReached(int position) {
        // Every call at or past the threshold fires again, so callers should guard repeated loads,
        // e.g. with DataPager.canLoad.
        mProcessor.onPositionReached(position);
    }

    //--------------------------------------------------------------------------------------------------
    // Helper
    //--------------------------------------------------------------------------------------------------
    protected void onTriggerItemReached() {
        // With no listener set the signal is dropped; subclasses may override this instead.
        if (mListener != null) {
            mListener.onTriggerItemReached();
        }
    }
}

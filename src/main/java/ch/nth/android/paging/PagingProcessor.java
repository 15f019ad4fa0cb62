package ch.nth.android.paging;

/**
 * Decides from a position and the current item count whether loading should be triggered.
 * Subclasses supply both the count and the reaction.
 */
@SuppressWarnings("unused")
public abstract class PagingProcessor {
    //--------------------------------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------------------------------

    /** How many items of a list should be from the end be selected to trigger a paging loading. */
    private int mTriggerItemOffset = 1;

    //--------------------------------------------------------------------------------------------------
    // Getters&Setters
    //--------------------------------------------------------------------------------------------------

    public abstract int getItemCount();

    /**
     * Zero or a negative offset disables triggering entirely.
     */
    public void setTriggerItemOffset(int offset) {
        mTriggerItemOffset = offset;
    }

    //--------------------------------------------------------------------------------------------------
    // Method overrides/implementations
    //--------------------------------------------------------------------------------------------------

    /**
     * Call this method to define which items of an adapter list should trigger loading requests.
     * For paging with active preloading you might e.g. want to trigger the loading when
     * the third last entry is reached, to display loading indicators or bars and
     * load new data from the web or local storage.
     *
     * @param position   current item position
     * @see {@link #setTriggerItemOffset(int)}
     */
    public final void onPositionReached(int position) {
        // With 50 items and offset 3, positions 47, 48 and 49 trigger. The default offset 1
        // triggers only on the last item.
        if (mTriggerItemOffset <= 0) return;

        // Fires again on every call past the threshold; repeated calls are not suppressed here.
        if (position >= getItemCount() - mTriggerItemOffset) {
            onTriggerItemReached();
        }
    }

    /**
     * On trigger selected callback. Use this method to e.g. load more items from the server and
     * dispatch it to you ListView's Adapter.
     *
     * In a good list view pagination you want to display proper loading indicators or use asynchronous preloading
     * methods.
     */
    public abstract void onTriggerItemReached();
}

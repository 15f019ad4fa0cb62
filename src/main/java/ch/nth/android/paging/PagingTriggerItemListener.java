package ch.nth.android.paging;

/**
 * Receives the trigger from PagingBaseAdapter each time a qualifying position is reached.
 */
public interface PagingTriggerItemListener {
    /**
     * On trigger selected callback. Use this method to e.g. load more items from the server and
     * dispatch it to you ListView's Adapter.
     */
    void onTriggerItemReached();
}

package ch.nth.android.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Help methods for collections.
 */
public class CollectionUtils {
    /** log tag */
    private static final String TAG = "CollectionUtils";

    /** Prevent object instantiation */
    private CollectionUtils() {
        // helper class
    }
    //----------------------------------------------------------------------------------------------
    // Random
    //----------------------------------------------------------------------------------------------

    /**
     * Retrieve an item from the list at a given index.
     *
     * @param collection    list
     * @param index         item index
     * @return an item from the list, or null if the list is empty or the index out of bounds
     */
    public static <T> T getItem(Collection<T> collection, int index) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }

        if (index < 0 || index >= collection.size()) {
            return null;
        }

        // Lists use direct indexed access. Other collections are walked in their iteration order,
        // costing index steps.
        if (collection instanceof List) {
            return ((List<T>) collection).get(index);
        } else {
            int i = 0;
            Iterator<T> iterator = collection.iterator();
            // For index 2 the loop skips two elements and the following next() returns the third.
            while (i++ < index) {
                iterator.next();
            }
            return iterator.next();
        }
    }

    /**
     * Retrieve a random item from the list.
     *
     * @param collection    list
     * @return a random item from the list, or null if the list is empty
     */
    public static <T> T getRandomItem(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }

        int size = collection.size();
        // nextInt(size) yields 0 to size - 1, so getItem never hits its bounds check. Null comes
        // back only for a null element.
        return getItem(collection, new Random().nextInt(size));
    }

}

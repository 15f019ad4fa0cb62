package ch.nth.android.utils;

import android.content.Context;
import android.util.TypedValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class for a more simple resource handling.
 */
@SuppressWarnings("unused")
public class ResourceUtils {
    /**
     * Resource type names as passed to Resources.getIdentifier.
     */
    public static final String RESOURCE_TYPE_DRAWABLE = "drawable";
    public static final String RESOURCE_TYPE_STRING = "string";
    public static final String RESOURCE_TYPE_ID = "id";
    public static final String RESOURCE_TYPE_LAYOUT = "layout";

    /** do not allow object instantiation */
    private ResourceUtils() {
        // helper class
    }

    /**
     * Returns a string from the values resources file for the current application context.
     * This method handles resource access only by name.
     *
     * @param context      application context
     * @param name         name of the resource item
     * @return a string from the values resources file, or an empty string
     */
    public static String getString(Context context, String name) {
        // Callers cannot tell a missing context or resource from a string resource that is
        // actually empty.
        if (context == null) {
            return "";
        }

        int resourceId = getResourceId(context, name, RESOURCE_TYPE_STRING);
        if (resourceId != 0) {
            return context.getString(resourceId);
        }
        return "";
    }

    /**
     * Retrieve a resource id by its string name.
     *
     * @param context       application context
     * @param name          name of the resource
     * @param resourceType  as defined in this helper class
     *
     * @return resource id or 0 if nothing could be found
     */
    public static int getResourceId(Context context, String name, @ResourceType String resourceType) {
        if (context == null) {
            return 0;
        }
        // The lookup runs in the application's own package. getIdentifier returns 0 when no
        // resource of that name and type exists.
        return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
    }

    /**
     * Retained only in source and not checked at runtime, so any type string reaches
     * getIdentifier.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceType {}


    //----------------------------------------------------------------------------------------------
    // Unit conversion
    //----------------------------------------------------------------------------------------------

    /**
     *  This method converts dp unit to equivalent pixels, depending on device density
     * @param context caller
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A float value to represent px equivalent to dp depending on device density
     *
     */
    public static float dpToPx(Context context, float dp){
        // context must be non-null. At density 2.0, 10 dp gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     *  This method converts pixel unit to equivalent dp, depending on device density
     * @param context caller
     * @param px A value in dp px unit. Which we need to convert into dp
     * @return A float value to represent dp equivalent to px depending on device density
     *
     */
    public static float pxToDp(Context context, float px){
        // Inverse of dpToPx: at density 1.5, 30 px gives 20 dp. context must be non-null.
        return px / context.getResources().getDisplayMetrics().density;
    }


}

/*
 * Gson adapter between date strings and Date objects. It uses one format for reading and writing
 * JSON and a second format for a normalizing pass on read.
 */
package ch.nth.trucker.utils;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

    private static final String TAG = "DateDeserializer";

    private final SimpleDateFormat dFormat;
    private final SimpleDateFormat sFormat;

    public DateDeserializer() {
        // The 'Z' is quoted, so it is matched as a literal letter, not as an offset; UTC comes
        // only from setTimeZone.
        dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        sFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Neither format gets a zone here, so both use the device's default zone.
     */
    public DateDeserializer(String dFormat, String sFormat) {
        this.dFormat = new SimpleDateFormat(dFormat);
        this.sFormat = new SimpleDateFormat(sFormat);
    }

    public DateDeserializer(String dFormat, TimeZone dTimeZone, String sFormat, TimeZone sTimeZone) {
        this.dFormat = new SimpleDateFormat(dFormat);
        this.dFormat.setTimeZone(dTimeZone);

        this.sFormat = new SimpleDateFormat(sFormat);
        this.sFormat.setTimeZone(sTimeZone);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String inputDate = json.getAsString();

        Date date = null;
        try {
            date = dFormat.parse(inputDate);
            // Formats the parsed instant with sFormat and parses it back, so only the fields in
            // sFormat's pattern survive, read in sFormat's zone. With the default patterns the
            // instant stays the same, while a pattern such as yyyy-MM-dd would reset the time to
            // midnight.
            date = sFormat.parse(sFormat.format(date));
        } catch (ParseException e) {
            Log.e(TAG, "deserialize: exception", e);
            // An unparseable string is logged and becomes a null Date rather than a
            // JsonParseException.
            return null;
        }

        return date;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Writing uses dFormat, so the output has the form and zone that deserialize reads first,
        // e.g. noon UTC is written with T12:00:00Z at the end.
        return new JsonPrimitive(dFormat.format(src));
    }
}

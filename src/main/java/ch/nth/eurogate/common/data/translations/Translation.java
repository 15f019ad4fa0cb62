/*
 * Gson-filled entry pairing a lookup code with its text; TranslationsHolder keys its map by code.
 */
package ch.nth.eurogate.common.data.translations;

public class Translation {

    private String code;
    private String translation;

    public String getCode() {
        return code;
    }

    public String getTranslation() {
        return translation;
    }
}

package ch.nth.eurogate.common.data.languages;

/**
 * Gson fills the fields from the JSON keys of the same names.
 */
public class Language {

    private String languageId;
    private String name;
    private String nativeName;

    public String getLanguageId() {
        return languageId;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }
}

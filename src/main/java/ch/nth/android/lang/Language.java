/*
 * Fixes each supported language's two- and three-letter codes, which callers read through the
 * getters, and names English as the default.
 */
package ch.nth.android.lang;

public enum Language {

    ENGLISH("EN", "ENG"),
    GERMAN("DE", "DEU"),
    ITALIAN("IT", "ITA"),
    FRENCH("FR", "FRA"),
    CROATIAN("HR", "HRV"),
    SERBIAN("SR", "SRP"),
    SLOVENE("SL", "SLV"),
    HUNGARIAN("HU", "HUN"),
    MACEDONIAN("MK", "MKD"),

    BOSNIAN("BS", "BOS"),
    ROMANIAN("RO", "RON"),
    CZECH("CS", "CES"),
    SLOVAK("SK", "SLK"),
    POLISH("PL", "POL"),
    MONTENEGRIN("ME", "MNE");

    private String mTwoLetterCode;
    private String mThreeLetterCode;

    /**
     * Each constant passes its two-letter code first and its three-letter code second, so ENGLISH
     * yields "EN" and "ENG".
     */
    private Language(String twoCode, String threeCode) {
        this.mTwoLetterCode = twoCode;
        this.mThreeLetterCode = threeCode;
    }

    public String getTwoLetterCode() {
        return mTwoLetterCode;
    }

    public String getThreeLetterCode() {
        return mThreeLetterCode;
    }

    /**
     * Callers fall back to this when no other language is chosen; it always returns ENGLISH.
     */
    public static Language getDefault() {
        return ENGLISH;
    }
}

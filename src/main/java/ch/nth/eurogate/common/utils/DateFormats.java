/*
 * Shared date and time pattern strings, in the letter syntax of Java date formatters, for code
 * that formats or parses dates.
 */
package ch.nth.eurogate.common.utils;

/**
 * Container for date formats
 */
public class DateFormats {
    public static final String DD_MM_YYYY = "dd.MM.yyyy";
    public static final String DD_MM = "dd.MM";
    public static final String DD_MM_HH_MM = "dd.MM HH:mm";
    public static final String DD_MMMM_YYYY = "dd. MMMM yyyy";
    public static final String DD_MM_YYYY_HH_MM = "dd.MM.yyyy. HH:mm";
    public static final String HH_MM = "HH:mm";
    /**
     * Quoted T and Z are literal characters, so no zone offset is read or written.
     */
    public static final String YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'";
}

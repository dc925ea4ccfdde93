package com.nortevia.client.util;

/**
 * Shared mutable strings, empty until assigned elsewhere.
 */
public class AppConstants {
    public static String primary = "";
    public static String secondary = "";
    public static String tertiary = "";
    /** Base address of the agreement and privacy pages (law/...); starts at the code's own address. */
    public static String law = "http://203.0.113.10:38034/";
}

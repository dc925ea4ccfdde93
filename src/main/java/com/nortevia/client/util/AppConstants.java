package com.nortevia.client.util;

/**
 * Shared mutable strings, empty until assigned elsewhere.
 */
public class AppConstants {
    public static String primary = "";
    public static String secondary = "";
    public static String tertiary = "";
}

/*
 * String helpers for links. It checks for empty text, checks URL validity through URLUtil, builds
 * a URL-encoded query string from a map and pulls a file name out of a Content-Disposition header.
 * When encoding or decoding fails, the helpers return the input text instead of throwing.
 */
package com.nortevia.client.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 链接参数：拼接查询串、判断链接、从 Content-Disposition 取文件名
 */
public class UrlParamUtil {

    public static boolean isEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    /**
     * 是否是可直接加载的链接（http、https、file、content 等）
     */
    public static boolean isUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * 拼成 key1=value1&key2=value2，值按UTF-8编码，null 值写为空
     */
    public static String toQueryString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The separator goes before every entry except the first, so {a=1, b=null} gives
            // a=1&b=. The order follows the map's iteration, and keys are written without
            // encoding.
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        }
        return sb.toString();
    }

    /**
     * 从 Content-Disposition 取文件名（filename*= 优先，其次 filename=），没有时返回 null
     */
    public static String getFileName(String contentDisposition) {
        // Matches the charset'language'value form. For filename*=UTF-8''a%20b.pdf, group 1 is
        // UTF-8 and group 2 decodes to "a b.pdf", and an empty charset falls back to UTF-8. The
        // header must not be null, because matcher throws on null.
        Matcher extended = Pattern.compile("filename\\*\\s*=\\s*([^']*)'[^']*'([^;]+)", Pattern.CASE_INSENSITIVE)
                .matcher(contentDisposition);
        if (extended.find()) {
            String charset = extended.group(1).trim();
            return decode(extended.group(2).trim(), charset.length() == 0 ? "UTF-8" : charset);
        }
        // A quoted value is read from group 2 without its quotes. An unquoted value is read from
        // group 1, trimmed and ending at the next semicolon.
        Matcher plain = Pattern.compile("filename\\s*=\\s*(\"([^\"]*)\"|[^;]+)", Pattern.CASE_INSENSITIVE)
                .matcher(contentDisposition);
        if (plain.find()) {
            String name = plain.group(2) != null ? plain.group(2) : plain.group(1).trim();
            // Plain names are URL-decoded too, so a literal plus sign in the name becomes a space.
            return decode(name, "UTF-8");
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String decode(String value, String charset) {
        try {
            return URLDecoder.decode(value, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}

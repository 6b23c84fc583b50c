/*
 * Decodes a percent-encoded, form-style string as UTF-8, returning the input unchanged if that
 * charset is reported unsupported.
 */
package com.synolix.xciptv.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

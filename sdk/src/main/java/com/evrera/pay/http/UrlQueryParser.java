/*
 * Decodes a URL query string into a map from each name to a String[] of its values. It works in
 * place over the query's bytes in the given encoding: %XX and + are decoded, the first = ends a
 * name and & ends a pair. A name that repeats appends to its array.
 */
package com.evrera.pay.http;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility class used to parse given URL query.
 */
public final class UrlQueryParser {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(" EEEE, dd-MMM-yy kk:mm:ss zz");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static void parseQuery(Map params, String query, String enc) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        if (query.length() <= 0) {
            return;
        }

        byte[] bytes = null;
        try {
            bytes = query.getBytes(enc);
        } catch (UnsupportedEncodingException e) { // should never occur
            return;
        }

        if (bytes == null || bytes.length <= 0) {
            return;
        }

        // i reads and j writes in the same array. Every case consumes at least as many bytes as it
        // writes, so j never passes i and decoding in place does not overwrite unread input.
        int i = 0;
        int j = 0;
        String name = null;
        String value = null;
        while (i < bytes.length) {
            // A byte above 0x7F becomes a char that matches no case, so multibyte characters fall
            // to default and the cast back to byte copies them unchanged.
            char c = (char) bytes[i++];
            switch (c) {
            case '%':
                // i already points past the '%', and the two hex digits need indexes i and i+1;
                // with fewer bytes left, the '%' is copied as it is.
                if (i + 1 >= bytes.length) { // too short for two hex digits: kept as it is
                    bytes[j++] = (byte) c;
                    break;
                }
                // For example "%41" gives (4 << 4) + 1 = 65, the byte for 'A'.
                byte b = (byte) ((hexToByte(bytes[i++]) << 4) + hexToByte(bytes[i++]));
                bytes[j++] = b;
                break;
            case '+':
                bytes[j++] = (byte) ' ';
                break;
            case '=':
                // Only the first '=' in a pair splits name from value, so "a=b=c" maps a to "b=c".
                if (name == null) {
                    name = new String(bytes, 0, j, enc);
                    j = 0;
                } else {
                    bytes[j++] = (byte) c;
                }
                break;
            case '&':
                // A segment with no '=' (such as "&flag&") is dropped, because name is still null.
                value = new String(bytes, 0, j, enc);
                if (name != null) {
                    appendValue(params, name, value);
                    name = null;
                }
                j = 0;
                break;
            default:
                bytes[j++] = (byte) c;
                break;
            }
        }
        // The last pair has no trailing '&', so it is flushed here; trailing text without an '='
        // is dropped.
        if (name != null) {
            value = new String(bytes, 0, j, enc);
            appendValue(params, name, value);
        }
    }

    private static byte hexToByte(byte b) {
        if (b >= '0' && b <= '9') {
            return (byte) (b - '0');
        } else if (b >= 'a' && b <= 'f') {
            return (byte) (b - 'a' + 10);
        } else if (b >= 'A' && b <= 'F') {
            return (byte) (b - 'A' + 10);
        }
        // Any character that is not a hex digit counts as 0.
        return 0;
    }

    /**
     * Each repeat copies the array into one that is a single slot longer, so "a=1&a=2" gives a ->
     * ["1","2"]. Values already in the map under these names must be String[], or the cast fails.
     */
    private static void appendValue(Map params, String name, String value) {
        String[] values = (String[]) params.get(name);
        if (values == null) { // first appearance
            values = new String[1];
            values[0] = value;
        } else { // there's already something here
            String[] newValues = new String[values.length + 1];
            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[values.length] = value;
            values = newValues;
        }
        params.put(name, values);
    }

}

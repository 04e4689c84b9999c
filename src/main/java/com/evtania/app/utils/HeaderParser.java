package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the raw response headers the network layer hands back ("Name: value" lines) into a map.
 * Header names are matched ignoring case, as HTTP defines them.
 */
public class HeaderParser {

    public static Map<String, List<String>> parse(String rawHeaders) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (rawHeaders == null) {
            return headers;
        }
        for (String line : rawHeaders.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(line.substring(colon + 1).trim());
        }
        return headers;
    }

    public static Map<String, List<String>> parseHeaders(String rawHeaders) {
        return parse(rawHeaders);
    }
}

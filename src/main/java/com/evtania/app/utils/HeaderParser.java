package com.evtania.app.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the raw response headers the network layer hands back ("Name: value" lines) into a map.
 */
public class HeaderParser {

    public static Map<String, List<String>> parse(String rawHeaders) {
        Map<String, List<String>> headers = new LinkedHashMap<>();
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

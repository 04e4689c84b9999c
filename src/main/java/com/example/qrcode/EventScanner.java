/*
 * Wraps a scan result string, returning an empty string when it is null.
 */
package com.example.qrcode;

public class EventScanner {
    private String result;

    public EventScanner(String result) {
        this.result = result;
    }

    public String getResult() {
        if (result == null) return "";
        return result;
    }
}

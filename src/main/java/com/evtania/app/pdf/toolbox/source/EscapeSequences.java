/*
 * Maps an escape sequence string to the character it stands for and caches each answer in a shared
 * map, with every access synchronized.
 */
package com.evtania.app.pdf.toolbox.source;

import java.util.HashMap;
import java.util.Map;

/**
 * 已登记的转义序列及其所代表的字符，如 "\\n" 代表换行
 */
public final class EscapeSequences {

    /**
     * Shared by all callers and only touched inside the synchronized of().
     */
    private static final Map<String, Character> sequences = new HashMap<>();

    private EscapeSequences() {
    }

    /**
     * 登记转义序列并返回它代表的字符
     */
    public static synchronized char of(String sequence) {
        Character c = sequences.get(sequence);
        if (c == null) {
            switch (sequence) {
                case "\\r": c = '\r'; break;
                case "\\n": c = '\n'; break;
                case "\\t": c = '\t'; break;
                case "\\b": c = '\b'; break;
                case "\\f": c = '\f'; break;
                // Any other sequence yields its second character, e.g. "\\(" gives '(', and a
                // one-character string gives itself; the sequence must not be empty.
                default: c = sequence.length() > 1 ? sequence.charAt(1) : sequence.charAt(0); break;
            }
            sequences.put(sequence, c);
        }
        return c;
    }
}

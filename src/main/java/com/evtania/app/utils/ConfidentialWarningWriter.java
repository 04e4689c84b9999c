/*
 * Prints each configured confidential-file warning line to the writer, or one fixed fallback line
 * when none are configured, then flushes.
 */
package com.evtania.app.utils;

import com.evtania.app.support.Params;

import java.io.PrintWriter;

public class ConfidentialWarningWriter {


    public static void writeWarnings(PrintWriter writer) {
        String[] waring = Params.CONFIDENTIAL_FILE_WARNINGS;
        if(null != waring && waring.length > 0) {
            for(String item : waring) {
                writer.println(item);
            }
        } else {
            writer.println("无法查看此机密文档!");
        }
        writer.flush();
    }

}

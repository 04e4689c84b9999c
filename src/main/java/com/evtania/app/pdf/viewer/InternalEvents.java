/*
 * Defines the names of internal events and turns an event code into an Android Intent action.
 * pdfEvents and wpsEvents each start from the same download and upload task names and then add
 * their own. The prefix lists group event codes by their leading text. createIntent goes through
 * eventActionFor, which appends ".events.internal" to any non-blank code and otherwise falls back
 * to the shared action from allEventsAction.
 */
package com.evtania.app.pdf.viewer;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class InternalEvents {

    /**
     * Arrays.asList makes a fixed-size list backed by its array, so calling add or remove on it
     * throws UnsupportedOperationException.
     */
    public static final Collection<String> pdfEvents = Arrays.asList(
        /*APP DOWNLOAD EVENT BEGIN*/
        "InternalEvent.DownloadTaskStart", "InternalEvent.DownloadTaskCanceled",
        "InternalEvent.DownloadTaskProgress", "InternalEvent.DownloadTaskSucceed",
        "InternalEvent.DownloadTaskFailed", "InternalEvent.UploadTaskStart",
        "InternalEvent.UploadTaskFailed", "InternalEvent.UploadTaskComplete",
        "InternalEvent.UploadTaskProgress",
        /*APP DOWNLOAD EVENT END*/
        /*PDF READER BEGIN*/
        "InternalEvent.PDFOnOpenEvent", "InternalEvent.PDFOpenedEvent", "InternalEvent.PDFOpenFailedEvent",
        "InternalEvent.PDFClosedEvent", "InternalEvent.PDFSavedEvent", "InternalEvent.PDFSaveFailedEvent",
        "InternalEvent.PageFreeDrawEraserStateOverride", "InternalEvent.StampAdd",
        "InternalEvent.StampDelete", "InternalEvent.StampMode",
        "InternalEvent.PDFViewerNavTabChanged",
        "OptSelectedNavTab",
        "InternalEvent.PageViewTypeSet",
        "InternalEvent.NavButtonAction",
        "InternalEvent.NavButtonOptionAction",
        "InternalEvent.PDFAssistiveMenuCreateRequest",
        "InternalEvent.PDFAssistiveMenuItemClicked");

    /**
     * Repeats the nine download and upload task names found in pdfEvents, so the same name can
     * appear in both lists.
     */
    public static final Collection<String> wpsEvents = Arrays.asList(
        "InternalEvent.WPSClientServiceStoppedEvent",
        /*APP DOWNLOAD EVENT BEGIN*/
        "InternalEvent.DownloadTaskStart", "InternalEvent.DownloadTaskCanceled",
        "InternalEvent.DownloadTaskProgress", "InternalEvent.DownloadTaskSucceed",
        "InternalEvent.DownloadTaskFailed", "InternalEvent.UploadTaskStart",
        "InternalEvent.UploadTaskFailed", "InternalEvent.UploadTaskComplete",
        "InternalEvent.UploadTaskProgress",
        /*APP DOWNLOAD EVENT END*/
        /*WPS READER BEGIN*/
        "InternalEvent.WPSAppDownloadStart", "InternalEvent.WPSAppDownloadProgress",
        "InternalEvent.WPSAppDownloadFailed", "InternalEvent.WPSAppDownloadCanceled",
        "InternalEvent.WPSAppDownloadComplete",
        "InternalEvent.WPSOnSCFDownloadStartEvent",
        "InternalEvent.WPSOnSCFDownloadSProgressEvent",
        "InternalEvent.WPSOnSCFDownloadCompleteEvent",
        "InternalEvent.WPSOnSCFDownloadFailedEvent",
        "InternalEvent.WPSOnSCFUploadFailedEvent",
        "InternalEvent.WPSOnSCFOpenEvent", "InternalEvent.WPSOnSCFOpenedEvent",
        "InternalEvent.WPSOnSCFOpenFailedEvent", "InternalEvent.WPSOnSaveEvent",
        "InternalEvent.WPSOnCloseEvent"
    );
    /**
     * A separate resizable ArrayList copy made when the class loads; changing it leaves pdfEvents
     * as it was.
     */
    public static final Collection<String> pdfEventList = new ArrayList<>(pdfEvents);

    /**
     * "InternalEvent.WPSDownload" begins with "InternalEvent.WPS", so any code that matches the
     * longer prefix also matches the shorter one in the same list.
     */
    public static final Collection<String> pdfWpsEventPrefixes = Arrays.asList(
            "InternalEvent.PDF",
            "InternalEvent.WPS",
            "InternalEvent.WPSDownload"
    );
    public static final Collection<String> wpsEventPrefixes = Arrays.asList(
            "InternalEvent.WPS",
            "InternalEvent.WPSDownload"
    );
    public static final Collection<String> pdfOfdEventPrefixes = Arrays.asList(
            "InternalEvent.PDF",
            "InternalEvent.OFD"
    );

    /**
     * The returned Intent carries only the action; no extras, component or flags are set here.
     */
    public static Intent createIntent(final String eventCode) {
        String action = eventActionFor(eventCode);
        return new Intent(action);
    }

    public static String eventActionFor(final String eventCode) {
        // isEmpty rejects null and "", and the trim check rejects whitespace-only codes such as "
        // ". The suffix is added to the untrimmed code, so "InternalEvent.StampAdd" becomes
        // "InternalEvent.StampAdd.events.internal".
        if (!TextUtils.isEmpty(eventCode) && eventCode.trim().length() != 0) {
            return eventCode + ".events.internal";
        }
        return allEventsAction();
    }

    public static String allEventsAction() {
        return "all.events.internal";
    }

}

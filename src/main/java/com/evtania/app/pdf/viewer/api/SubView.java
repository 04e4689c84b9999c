/*
 * Base class for the reader's auxiliary panels, built on an Android Handler. Each subclass keeps
 * the reader API passed to its constructor and implements creation, showing, hiding, destruction
 * and visibility checks. The public create method runs the subclass's createInternal. The
 * protected helpers forward activity, visibility, color and event-receiver requests to the reader.
 * handleInternalEvent does nothing unless a subclass overrides it to react to internal event
 * actions.
 */
package com.evtania.app.pdf.viewer.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evtania.app.base.event.EventReceiver;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;

public abstract class SubView extends Handler {

    public enum SubViewType {

        DIGITAL_SIGNATURE_INFO, FILE_ATTACHMENT, OPTIONS_MENU, OUTLINES_LIST,
        DRAW_CONTROLLER, STAMP_CONTROLLER, DIGITAL_SIGN_DIALOG, DIGITAL_SIGN_TOOLS,
        PREFERENCES, THUMBNAILS, NAVIGATION_MENU, ASSISTIVE_BUTTON, TEXT_MARKUP_TOOLS, TEXT_ANNOTATION_TOOLS,
        IMAGE_ANNOTATION_TOOLS, FREE_TEXT_SIGNATURE_EDITOR, PAGE_LAYOUT
    }

    protected final RhPDFReaderApi reader;

    /**
     * The implicit no-argument Handler constructor binds to the Looper of the constructing thread
     * and throws a RuntimeException if that thread has none.
     */
    protected SubView(RhPDFReaderApi reader) {
        this.reader = reader;
    }

    protected abstract void createInternal();

    public abstract SubViewType getViewType();

    public abstract boolean isVisible();

    public abstract void show();

    public abstract void hide();

    public abstract void destroy();

    /**
     * The default body ignores every action and bundle, so subclasses that do not override it
     * never react to internal events.
     */
    public void handleInternalEvent(String action, Bundle bundle) {
    }

    /**
     * Declared final so that every subclass is created through this single entry point, which only
     * delegates to createInternal.
     */
    public final void create() {
        createInternal();
    }

    public EventReceiver createMessageReceiver() {
        return this.reader.createMessageReceiver();
    }

    protected Activity getContext() {
        return reader.getActivity();
    }

    protected void visibilityShow(View... views) {
        reader.visibilityShow(views);
    }

    protected void visibilityGone(View... views) {
        reader.visibilityGone(views);
    }

    public RhPDFReaderApi getViewer() {
        return this.reader;
    }

    protected int getPrimaryColor() {
        return reader.getPrimaryColor();
    }

    protected int getPrimaryDarkColor() {
        return reader.getPrimaryDarkColor();
    }

    protected int getPrimaryControlColor() {
        return reader.getPrimaryControlColor();
    }

    protected int getAccentColor() {
        return reader.getAccentColor();
    }

    protected int getDisabledTextColor() {
        return reader.getDisabledTextColor();
    }

    protected int getNormalTextColor() {
        return reader.getNormalTextColor();
    }

    protected int getControllerActivatedColor() {
        return reader.getControllerActivatedColor();
    }

}

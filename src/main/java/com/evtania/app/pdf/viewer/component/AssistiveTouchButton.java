/*
 * Shows a draggable floating button over the PDF reader and turns its clicks into an
 * assistive-menu screen. createInternal styles the button from the reader's settings, wires the
 * click to post a menu-create request event, then calls show. The reply arrives through
 * handleInternalEvent, which unpacks the menu from the event bundle and starts the
 * PDFAssistiveTouch activity with it. While settings exist, visibility follows the visibility
 * value of the assistive button specification.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.DraggableFloatingActionButton;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.assistive.AssistiveTouchMenuCreator;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.params.mod.AssistiveTouchButtonSpecification;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.AssistiveButtonApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.component.assistive.PDFAssistiveTouch;

public class AssistiveTouchButton extends SubView implements AssistiveButtonApi {

    /**
     * Bound only in createInternal; destroy, hide, isVisible and show all dereference it, so
     * createInternal must run before any of them.
     */
    private DraggableFloatingActionButton actionButton;

    public AssistiveTouchButton(RhPDFReaderApi viewer) {
        super(viewer);
    }

    @Override
    protected void createInternal() {
        // The button already exists in the reader's layout and is looked up by id rather than
        // created here.
        actionButton = (DraggableFloatingActionButton)reader.findViewById(R.id.assistive_touch_button);
        final PDFSettings settings = reader.getSettings();
        if ( settings != null){
            final AssistiveTouchButtonSpecification assistiveTouchButtonSpecification = settings.getUiSpecification().getAssistiveTouchButtonSpecification();
            Drawable drawable = null;
            try {
                drawable = ContextCompat.getDrawable(reader.getActivity(), assistiveTouchButtonSpecification.getIcon());
            } catch (Throwable ignored) {
                // fall back to the default icon when the configured one cannot be loaded
                drawable = ContextCompat.getDrawable(reader.getActivity(), R.drawable.mosdk_dark_dot_24px);
            }
            actionButton.setImageDrawable(drawable);

            ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
            // Width and height are written onto the layout params object the button already holds.
            layoutParams.width = assistiveTouchButtonSpecification.getWidth();
            layoutParams.height = assistiveTouchButtonSpecification.getHeight();
            // Raises the button above its sibling views so it is drawn over the page content.
            actionButton.bringToFront();
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not build the menu itself; it posts a request event with no data,
                // and the menu comes back later as a response event handled in
                // handleInternalEvent.
                reader.getMessagePoster().sendPdfEvent(reader.getActivity(), "InternalEvent.PDFAssistiveMenuCreateRequest", null);
            }
        });
        show();
    }

    @Override
    public void destroy() {
        reader.visibilityGone(actionButton);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.ASSISTIVE_BUTTON;
    }

    @Override
    public void handleInternalEvent(String eventName, Bundle data) {
        // Base handling runs first for every event, whatever its name.
        super.handleInternalEvent(eventName, data);
        // Only the response event with a bundle is acted on, and each level is null-checked, so a
        // missing parcel or creator launches nothing.
        if (data != null && "InternalEvent.PDFAssistiveMenuCreateResponse".equals(eventName)) {
            final PersistableAssistiveTouchMenu menuParcelable = (PersistableAssistiveTouchMenu) data.getParcelable("AssistiveTouchMenu");
            if (menuParcelable != null) {
                final AssistiveTouchMenuCreator menuCreator = menuParcelable.getMenuCreator();
                if (menuCreator != null) {
                    // The menu, the reader's event prefix and its settings travel to the activity
                    // as the extras "menu", "events.prefix" and "settings".
                    final Intent intent = new Intent(reader.getActivity(), PDFAssistiveTouch.class);
                    intent.putExtra("menu", menuCreator.getPDFAssistiveTouchMenu());
                    intent.putExtra("events.prefix", reader.getEventPrefix());
                    intent.putExtra("settings", reader.getSettings());
                    reader.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void hide() {
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isVisible() {
        return actionButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        final PDFSettings settings = reader.getSettings();
        if ( settings != null){
            // Any visibility other than VISIBLE leaves the button's current state unchanged rather
            // than hiding it.
            if ( settings.getUiSpecification().getAssistiveTouchButtonSpecification().getVisibility() == View.VISIBLE){
                actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without settings the button is hidden.
            actionButton.setVisibility(View.GONE);
        }

    }
}

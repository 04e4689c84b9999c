/*
 * Drives a slide-in toolbar for editing the text note annotation selected in the reader's PDF
 * view. Each button resolves the selection through currentTextEntity(), which yields null unless
 * the selected entity is a TextNoteAnnotation, so most buttons do nothing without one; style edits
 * then call refresh() on the annotation and invalidate the reader view to redraw it. Color and
 * text edits open dialogs whose results come back through colorChanged and textChanged, which look
 * up the selection again at that moment. Hiding the toolbar also clears the reader view's
 * entities.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.adapter.FontListAdapter;
import com.evtania.app.pdf.viewer.page.model.TextLayer;
import com.evtania.app.pdf.viewer.page.util.FontProvider;
import com.evtania.app.pdf.viewer.page.widget.TextWidgetColorDialogFragment;
import com.evtania.app.pdf.viewer.page.widget.entity.TextNoteAnnotation;
import com.evtania.app.support.callback.OnTextChangedCallback;

import java.util.List;

public class TextAnnotationToolsView extends SubView implements
        OnTextChangedCallback,
        TextWidgetColorDialogFragment.OnTextColorCallback {

    private HorizontalScrollView toolsView;

    public TextAnnotationToolsView(RhPDFReaderApi reader) {
        super(reader);
    }

    /**
     * Uses the primary control color, or the canvas color in night mode; does nothing before
     * createInternal has set toolsView or when settings are null.
     */
    private void applyRootViewTheme() {
        if (null != toolsView) {
            PDFSettings settings = reader.getSettings();
            if (null != settings) {
                int colorResId = getPrimaryControlColor();
                if (settings.isNightMode()) {
                    colorResId = R.color.mosdk_canvas;
                }
                int c = ContextCompat.getColor(getContext(), colorResId);
                toolsView.setBackgroundColor(c);
            }
        }
    }

    private void changeTextEntityColor() {
        final TextNoteAnnotation textNote = currentTextEntity();
        if (null == textNote) return;

        // The dialog starts on the annotation's current color; the picked color arrives later in
        // colorChanged, not here.
        TextWidgetColorDialogFragment fragment = TextWidgetColorDialogFragment.newInstance(textNote.getTextLayer().getTextStyle().getColor());
        fragment.setOnTextColorCallback(this);
        fragment.show(reader.getFragmentManager(), TextWidgetColorDialogFragment.class.getName());
    }

    private void changeTextEntityFont() {
        final FontProvider fontProvider = reader.getFontProvider();
        final List<String> fontNames = fontProvider.getFontNames();
        // The adapter and the click handler share fontNames, so the clicked position i picks the
        // name shown in that row.
        final FontListAdapter adapter = new FontListAdapter(reader.getActivity(), fontNames, fontProvider);

        new AlertDialog.Builder(reader.getActivity())
                .setTitle(R.string.mosdk_select_font)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The selection is read again when a font is picked, so a selection
                        // cleared while the dialog was open makes the click a no-op.
                        TextNoteAnnotation entity = currentTextEntity();
                        if (null == entity) return;

                        entity.getTextLayer().getTextStyle().setFontName(fontNames.get(i));
                        entity.refresh();

                        reader.getReaderView().invalidate();
                    }
                }).show();
    }

    /**
     * Null when there is no reader view, nothing is selected, or the selection is another entity
     * type.
     */
    private TextNoteAnnotation currentTextEntity() {
        final PDFReader readerView = reader.getReaderView();
        if (null != readerView && readerView.getSelectedEntity() instanceof TextNoteAnnotation) {
            return (TextNoteAnnotation) readerView.getSelectedEntity();
        }
        return null;
    }

    private void decreaseTextEntitySize() {
        final TextNoteAnnotation textEntity = currentTextEntity();
        if (null != textEntity) {
            // Shrinks by a fixed step of 0.008f per tap, the same step increaseTextEntitySize
            // grows by; refresh rebuilds the annotation before the view redraws.
            textEntity.getTextLayer().getTextStyle().decreaseSize(0.008f);
            textEntity.refresh();
            reader.getReaderView().invalidate();
        }
    }

    private void deleteTextEntity() {
        final PDFReader readerView = reader.getReaderView();
        if (null != readerView) {
            // Unlike the other actions, does not check that the selection is a text note before
            // deleting it.
            readerView.deleteSelectedEntity();
        }
    }

    private void increaseTextEntitySize() {
        final TextNoteAnnotation textNote = currentTextEntity();
        if (null != textNote) {
            textNote.getTextLayer().getTextStyle().increaseSize(0.008f);
            textNote.refresh();
            reader.getReaderView().invalidate();
        }
    }

    private void startTextEntityEditing() {
        final TextNoteAnnotation textEntity = currentTextEntity();
        if (null != textEntity) {
            final String title = "编辑批注";
            // Edited text comes back through textChanged on this view.
            AppCompatAlertDialog.showTextEditDialog(getContext(), title, textEntity.getTextLayer().getText(), (OnTextChangedCallback) this);
        }
    }

    @Override
    public void colorChanged(int selectedColor) {
        final TextNoteAnnotation textNote = currentTextEntity();
        if (null != textNote) {
            textNote.getTextLayer().getTextStyle().setColor(selectedColor);
            textNote.refresh();
            reader.getReaderView().invalidate();
        }
    }

    @Override
    protected void createInternal() {

        // Every button is looked up inside toolsView, so this container must hold all of them.
        toolsView = reader.findViewById(R.id.text_options_layout_container);
        AppCompatImageButton deleteButton = toolsView.findViewById(R.id.text_delete_button);
        AppCompatImageButton sizeIncrease = toolsView.findViewById(R.id.text_size_increase_button);
        AppCompatImageButton sizeDecrease = toolsView.findViewById(R.id.text_size_decrease_button);
        AppCompatImageButton colorPicker = toolsView.findViewById(R.id.text_color_picker);
        AppCompatImageButton imageNoteButton = toolsView.findViewById(R.id.image_note_button);
        AppCompatImageButton fontPicker = toolsView.findViewById(R.id.mosdk_text_font_picker);
        AppCompatImageButton editButton = toolsView.findViewById(R.id.text_edit_button);
        AppCompatTextView doneButton = toolsView.findViewById(R.id.mosdk_text_done_button);

        sizeIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseTextEntitySize();
            }
        });

        sizeDecrease.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseTextEntitySize();
            }
        });

        colorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextEntityColor();
            }
        });

        fontPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextEntityFont();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTextEntityEditing();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTextEntity();
            }
        });

        imageNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the page view type to IMAGE_NOTE instead of acting on the selection.
                reader.setPageViewType(RhPDFPageViewType.IMAGE_NOTE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reader.saveInkSignature();
            }
        });

        // Starts hidden: hide() also shifts the bar up and lowers its alpha so that show() can
        // animate it in.
        hide();

    }

    @Override
    public void destroy() {

    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.TEXT_ANNOTATION_TOOLS;
    }

    @Override
    public void hide() {
        if (null != toolsView) {
            // Moves the bar up by its own height and fades it to 0.2, the starting point the next
            // show() animates from.
            toolsView.setTranslationY(-toolsView.getHeight());
            toolsView.setAlpha(0.2f);

            visibilityGone(toolsView);

            if (null != reader) {
                PDFReader view = reader.getReaderView();
                if (null != view) {
                    // Runs on every hide, so closing the toolbar always clears the reader view's
                    // entities.
                    view.clearEntities();
                }
            }
        }

    }

    @Override
    public boolean isVisible() {
        return toolsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        applyRootViewTheme();
        visibilityShow(toolsView);

        // Animates translation back to 0 and alpha to 1 over 300 ms with deceleration, undoing
        // what hide() set.
        toolsView.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void textChanged(String text) {
        final TextNoteAnnotation textNote = currentTextEntity();
        if (null != textNote) {
            final TextLayer textLayer = textNote.getTextLayer();
            // Unchanged text returns early, skipping the refresh and redraw.
            if (text.equals(textLayer.getText())) return;

            textLayer.setText(text);
            textNote.refresh();

            reader.getReaderView().invalidate();
        }
    }
}

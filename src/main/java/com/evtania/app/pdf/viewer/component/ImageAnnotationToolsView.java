/*
 * Drives the tool strip for the image stamp currently selected on the reader view. Its buttons
 * resize the selected ImageNoteAnnotation in steps of 0.04 within 0.06 to 4, remove entities, open
 * a stamp picker, or save through the reader. showWithImage builds the picker list from the
 * settings' image stamps plus two built-in stamps. Picking a stamp removes the existing entities
 * before the new image is added, so a pick leaves a single image stamp. show and hide slide and
 * fade the strip in and out, and hide also clears the reader view's entities.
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
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.adapter.StampListAdapter;
import com.evtania.app.pdf.viewer.page.model.Layer;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageNoteAnnotation;
import com.evtania.app.pdf.viewer.page.widget.entity.LayeredEntity;
import com.evtania.app.support.appcompat.ImageStamp;

import java.util.ArrayList;
import java.util.List;

public class ImageAnnotationToolsView extends SubView {

    private HorizontalScrollView toolsView;

    public ImageAnnotationToolsView(RhPDFReaderApi mPdfViewer) {
        super(mPdfViewer);
    }

    /**
     * Sets the strip background to the primary control colour resource, or the canvas colour in
     * night mode. It is skipped when the strip or the settings are missing.
     */
    private void applyRootViewTheme() {
        if (toolsView != null) {
            final PDFSettings settings = reader.getSettings();
            if (null != settings) {
                int primaryControlColor = getPrimaryControlColor();
                if (settings.isNightMode()) {
                    primaryControlColor = R.color.mosdk_canvas;
                }
                int nightMultiColor = ContextCompat.getColor(getContext(), primaryControlColor);
                toolsView.setBackgroundColor(nightMultiColor);
            }
        }
    }

    /**
     * Returns the selected entity only when it is an ImageNoteAnnotation, so the size buttons do
     * nothing for other selections or when nothing is selected.
     */
    private ImageNoteAnnotation currentTextEntity() {
        final PDFReader readerView = reader.getReaderView();
        if (readerView != null && readerView.getSelectedEntity() instanceof ImageNoteAnnotation) {
            return (ImageNoteAnnotation) readerView.getSelectedEntity();
        }
        return null;
    }

    private void decreaseEntitySize() {
        LayeredEntity entity = currentTextEntity();
        if (null != entity) {
            Layer layer = entity.getLayer();
            // Shrinks by 0.04 but never below 0.06. For example, a scale of 0.08 becomes 0.06
            // rather than 0.04, and 0.06 stays at 0.06.
            float entityScale = Math.max(0.06f, layer.getScale() - 0.04f);
            layer.setScale(entityScale);
            // Redraws the reader view so the new scale is painted.
            reader.getReaderView().invalidate();
        }
    }

    private void increaseEntitySize() {
        LayeredEntity entity = currentTextEntity();
        if (null != entity) {
            Layer layer = entity.getLayer();
            // Grows by 0.04 up to a limit of 4. For example, 3.98 plus 0.04 is 4.02, which is
            // clamped to 4.0.
            float entityScale = Math.min(4.f, layer.getScale() + 0.04f);
            layer.setScale(entityScale);
            reader.getReaderView().invalidate();
        }
    }

    /**
     * Deletes the selected entity, then clears all remaining entities. It does nothing when there
     * is no reader view.
     */
    private void removeAllEntities() {
        final PDFReader readerView = reader.getReaderView();
        if (readerView != null) {
            readerView.deleteSelectedEntity();
            readerView.clearEntities();
        }
    }

    @Override
    protected void createInternal() {
        toolsView = reader.findViewById(R.id.stamp_options_layout_container);

        AppCompatImageButton deleteButton = toolsView.findViewById(R.id.stamp_delete_button);
        AppCompatImageButton sizeIncreaseButton = toolsView.findViewById(R.id.stamp_size_increase_button);
        AppCompatImageButton sizeDecreaseButton = toolsView.findViewById(R.id.stamp_size_decrease_button);
        AppCompatImageButton editSignatureButton = toolsView.findViewById(R.id.stamp_edit_button);
        AppCompatTextView stampDoneButton = toolsView.findViewById(R.id.mosdk_stamp_done_button);

        sizeIncreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseEntitySize();
            }
        });
        sizeDecreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseEntitySize();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAllEntities();
            }
        });
        editSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit button reopens the stamp picker, so choosing a stamp replaces the
                // current one.
                showWithImage();
            }
        });
        stampDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reader.saveInkSignature();
            }
        });

        // Starts the strip hidden, offset and faded, which also clears the reader view's entities.
        hide();
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.IMAGE_ANNOTATION_TOOLS;
    }

    @Override
    public void hide() {
        // Slides the strip up by its own height so show can animate translationY back to 0. If the
        // strip has not been laid out, the height is 0.
        toolsView.setTranslationY(-toolsView.getHeight());
        toolsView.setAlpha(0.2f);
        visibilityGone(toolsView);

        final PDFReader readerView = reader.getReaderView();
        if (readerView != null) {
            readerView.clearEntities();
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

        // Animates from the offset and 0.2 alpha set by hide to position 0 and full opacity over
        // 300 ms.
        toolsView.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(300L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * 选中图像图章添加到文档
     */
    public void showWithImage() {
        // The settings are assumed non-null here, unlike in applyRootViewTheme. The list is copied
        // so that adding the built-in stamps does not change the settings' own list.
        final PDFSettings settings = reader.getSettings();
        final List<ImageStamp> stamps = new ArrayList<>(settings.getImageStamps());

        // The two built-in stamps are added after the configured ones, so they appear last in the
        // picker.
        stamps.add(ImageStamp.fromResource("同意", reader.getActivity(), R.drawable.mosdk_stamp_approved));
        stamps.add(ImageStamp.fromResource("驳回", reader.getActivity(), R.drawable.mosdk_stamp_rejection));
        final StampListAdapter adapter = new StampListAdapter(reader.getActivity(), stamps);

        final AlertDialog.Builder builder = new AlertDialog.Builder(reader.getActivity());
        builder.setTitle(R.string.mosdk_select_stamp);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // i is the position tapped in the dialog list. It indexes the same list that was
                // given to the adapter.
                ImageStamp stamp = stamps.get(i);

                // 一次只能有一个图片图章
                removeAllEntities();
                reader.addImageAnnotation(stamp.getBitmap());
            }
        });

        builder.show();
    }

    @Override
    public void destroy() {
    }
}

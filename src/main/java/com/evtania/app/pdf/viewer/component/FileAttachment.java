/*
 * Shows the document's attachments in an overlay panel with a header and a vertical list.
 * createInternal binds the panel and builds an adapter over the list returned by
 * reader.getAttachments(). Tapping a row passes the row's Attachment through
 * OnAttachmentSelectedListener; the panel then hides itself and asks the reader to open that
 * attachment. Touching the backdrop starts a fade-out. The fadingOut flag and an alpha check make
 * sure only one fade runs at a time, and show resets alpha to 1 so that the next hide is allowed
 * to run.
 */
package com.evtania.app.pdf.viewer.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.divider.ListDividerDecoration;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.FileAttachmentApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.support.appcompat.Attachment;

import java.util.ArrayList;
import java.util.List;

 public class FileAttachment extends SubView implements FileAttachmentApi {

    /**
     * Carries a tapped row's attachment from the view holder back to the panel.
     */
    public interface OnAttachmentSelectedListener {
        void onSelectAttachment(Attachment attachment);
    }

    private FrameLayout mAttachmentLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    
    // 防止重复动画
    private boolean fadingOut = false;

    /**
     * Each bound item view stores its Attachment in its tag. The click handler reads the tag back,
     * so one click listener set in the constructor works for every rebinding.
     */
    protected class RhPDFAttachmentViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;
        private OnAttachmentSelectedListener listener;

        public RhPDFAttachmentViewHolder(final View itemView) {
            super(itemView);

            mNameView = itemView.findViewById(R.id.attachment_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Object tag = itemView.getTag();
                    // A click does nothing if the view was never bound with a non-null attachment,
                    // or if no listener has been set.
                    if (tag instanceof Attachment) {
                        Attachment attachment = (Attachment) tag;
                        if (null != listener) {
                            listener.onSelectAttachment(attachment);
                        }
                    }
                }
            });
        }

        /**
         * The listener is replaced on every bind. A null attachment leaves the name text and the
         * tag as they were.
         */
        public void setup(Attachment attachment, OnAttachmentSelectedListener listener) {

            this.listener = listener;
            if (null != attachment) {
                mNameView.setText(attachment.getFileName());
                itemView.setTag(attachment);
            }
        }
    }

    /**
     * The adapter keeps a reference to the list it is given; the empty list in the field
     * initialiser is always overwritten by the constructor.
     */
    public class RhPDFAttachmentsAdapter extends RecyclerView.Adapter<RhPDFAttachmentViewHolder> {

        private List<Attachment> attachments = new ArrayList<>();
        private OnAttachmentSelectedListener listener;

        public RhPDFAttachmentsAdapter(List<Attachment> attachments, OnAttachmentSelectedListener listener) {
            this.attachments = attachments;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        @Override
        public void onBindViewHolder(RhPDFAttachmentViewHolder holder, int position) {

            Attachment attachment = attachments.get(position);
            holder.setup(attachment, listener);
        }

        @Override
        public RhPDFAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself. Passing the
            // parent still lets the layout params be resolved.
            View itemView = inflater.inflate(R.layout.mosdk_rv_page_attachments, parent, false);
            return new RhPDFAttachmentViewHolder(itemView);
        }
    }

    public FileAttachment(RhPDFReaderApi mPdfViewer) {
        super(mPdfViewer);
    }

    @Override
    protected void createInternal() {

        mAttachmentLayout = reader.findViewById(R.id.attachments_root_view);
        mHeaderLayout = mAttachmentLayout.findViewById(R.id.attachment_layout_header);
        reader.visibilityGone(mAttachmentLayout);

        // Touching the backdrop starts the fade-out, then returns whatever ConsumeTouchListener
        // returns.
        mAttachmentLayout.setOnTouchListener(new ConsumeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return super.onTouch(v, event);
            }
        });
        // The header gets a plain ConsumeTouchListener with no hide call.
        mHeaderLayout.setOnTouchListener(new ConsumeTouchListener());

        mRecyclerView = reader.findViewById(R.id.attachments_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(reader.getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The attachment list is fetched only here. show does not reload it.
        List<Attachment> attaches = reader.getAttachments();
        RhPDFAttachmentsAdapter adapter = new RhPDFAttachmentsAdapter(attaches, new OnAttachmentSelectedListener() {
            @Override
            public void onSelectAttachment(Attachment attachment) {
                // The panel starts hiding before the attachment is opened.
                hide();
                reader.openAttachmentDocument(attachment);
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(ContextCompat.getColor(reader.getActivity(), R.color.mosdk_barely_white_deep), 1));
        // Snaps scrolled rows to the start edge.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(mRecyclerView);
        applyNightMode();

        // The panel is set gone again after setup, matching the state set at the start of this
        // method.
        reader.visibilityGone(mAttachmentLayout);
    }

    /**
     * In night mode the list and header get dark backgrounds. In day mode the header always gets
     * the light background, but the list gets one only when there is no OEM theme; otherwise the
     * list's background is left unchanged.
     */
    private void applyNightMode() {
        if (reader.isNightModeEnabled()) {
            mRecyclerView.setBackgroundResource(R.drawable.mosdk_view_dark_bg_radius0);
            mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_dark_bg);
        } else {
            if (reader.hasOEMTheme()) {
                mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
            } else {
                mRecyclerView.setBackgroundResource(R.drawable.mosdk_view_light_bg_radius0);
                mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
            }
        }
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.FILE_ATTACHMENT;
    }

    @Override
    public void hide() {
        // Runs only when no fade is in progress, the panel is not GONE and it is fully opaque. A
        // second tap during a fade is ignored, and once the fade ends alpha stays at 0, so hide
        // does nothing until show resets it.
        if (!fadingOut && mAttachmentLayout.getVisibility() != View.GONE && mAttachmentLayout.getAlpha() == 1.f) {
            fadingOut = true;
            mAttachmentLayout.animate().alpha(0.f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the fade ends, the panel is set gone and the flag is cleared so a later
                    // hide can run.
                    visibilityGone(mAttachmentLayout);
                    fadingOut = false;
                }
            }).start();
        }
    }

    @Override
    public boolean isVisible() {
        return mAttachmentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        applyNightMode();
        visibilityShow(mAttachmentLayout);
        // hide leaves alpha at 0 and only runs at alpha 1, so show must restore it.
        mAttachmentLayout.setAlpha(1.f);
    }

    @Override
    public void destroy() {
    }
}

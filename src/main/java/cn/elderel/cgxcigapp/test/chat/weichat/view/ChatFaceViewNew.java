/*
 * Builds the smiley panel at construction. It inflates its layout into itself and adds one text
 * cell to the face grid for every name SmileyParser gives, in the order given. It then wires the
 * delete, send and dice buttons. Every tap goes to the single EmotionClickListener set through
 * setEmotionClickListener; until one is set, taps do nothing, because each handler checks for
 * null.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SmileyParser;

/**
 * The smiley panel: a grid of the chat's smileys, and delete, send and dice.
 */
public class ChatFaceViewNew extends LinearLayout implements ChatFaceView {
    /**
     * Read at tap time, not captured at construction, so a listener set after the cells are built
     * still gets their taps, and replacing it redirects every button at once.
     */
    private EmotionClickListener listener;

    public ChatFaceViewNew(Context context) {
        this(context, null);
    }

    public ChatFaceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_face_view, this);
        GridLayout grid = findViewById(R.id.face_grid);
        for (String name : SmileyParser.getInstance(context).getNames()) {
            // Inflated with the grid as parent but not attached, so the item layout's grid params
            // apply; addView below attaches it.
            TextView face = (TextView) LayoutInflater.from(context).inflate(R.layout.chat_face_item, grid, false);
            face.setText(name);
            face.setOnClickListener(v -> {
                if (listener != null) {
                    // Hands over the cell's own name text, wrapped in a new SpannableString on
                    // each tap.
                    listener.onNormalFaceClick(new SpannableString(name));
                }
            });
            grid.addView(face);
        }
        findViewById(R.id.face_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick();
            }
        });
        findViewById(R.id.face_send).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSendClick();
            }
        });
        findViewById(R.id.face_dice).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickDice();
            }
        });
    }

    @Override
    public void setEmotionClickListener(EmotionClickListener emotionClickListener) {
        listener = emotionClickListener;
    }

    /** No GIF page; the panel has only smileys. */
    @Override
    public void setNoGif() {
    }

    /** Only smileys: no dice. */
    @Override
    public void setEmojiOnly() {
        // GONE rather than INVISIBLE, so the dice button gives up its room in the layout; nothing
        // in this class shows it again.
        findViewById(R.id.face_dice).setVisibility(View.GONE);
    }
}

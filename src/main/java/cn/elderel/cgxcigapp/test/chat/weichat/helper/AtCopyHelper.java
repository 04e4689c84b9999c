package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.AtBean;

/**
 * @mentions brought into the input by pasting: a pasted mention keeps its colour span, and its
 * member is registered again for that span.
 */
public class AtCopyHelper {
    public interface OnAtUserListener {
        void onAtUser(ForegroundColorSpan span, AtBean atUser);
    }

    /** The mentions among the count characters inserted at start. */
    public static void rebuildAtUserList(String roomId, Editable s, int start, int count, OnAtUserListener listener) {
        if (count <= 0) {
            return;
        }
        for (ForegroundColorSpan span : s.getSpans(start, start + count, ForegroundColorSpan.class)) {
            int spanStart = s.getSpanStart(span);
            int spanEnd = s.getSpanEnd(span);
            if (spanStart < start || spanEnd > start + count || s.charAt(spanStart) != '@') {
                continue;
            }
            String name = s.subSequence(spanStart + 1, spanEnd).toString().trim();
            listener.onAtUser(span, new AtBean(null, name));
        }
    }
}

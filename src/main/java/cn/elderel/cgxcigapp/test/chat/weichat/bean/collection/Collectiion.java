/*
 * Holds one collected item as the server lists it, plus a checked flag that fastjson never reads
 * or writes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.collection;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * An item the user collected (type 6: an emoji picture at url).
 */
public class Collectiion {
    private String emojiId;
    private int type;
    private String url;
    private String msg;
    /**
     * With both serialize and deserialize false, checked stays out of JSON in both directions. It
     * therefore starts false on every parsed item and never appears in the JSON form.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean checked;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

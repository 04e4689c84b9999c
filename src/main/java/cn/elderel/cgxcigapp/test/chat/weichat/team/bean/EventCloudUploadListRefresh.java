/*
 * Immutable snapshot of one upload's progress. Every field is final and set only by the
 * constructor, so each change needs a new instance, and a receiver may keep one without it
 * changing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

/**
 * The state of one cloud upload (LocalFile): 0 waiting, 1 uploading, 2 done, 3 failed.
 */
public class EventCloudUploadListRefresh {
    private final String id;
    private final String name;
    /**
     * Any int is accepted: codes outside 0 to 3 pass through unchecked, as does progress, whose
     * range nothing bounds.
     */
    private final int state;
    private final int progress;
    private final long length;
    private final String errorMsg;

    public EventCloudUploadListRefresh(String id, String name, int state, int progress, long length, String errorMsg) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.progress = progress;
        this.length = length;
        this.errorMsg = errorMsg;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public long getLength() {
        return length;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

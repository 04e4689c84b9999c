package VideoHandle;

/** Stands in for the EpMedia video editor's progress listener (its ffmpeg engine isn't served). */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}

/*
 * Empty ProgressCallback for File results: progress, the completed file and errors are all ignored
 * unless a subclass overrides them.
 */
package com.evtania.app.support.callback;

import java.io.File;

public class ProgressCallbackImpl implements ProgressCallback<File> {

    @Override
    public void onProgress(long progress, long total) {

    }

    @Override
    public void callback(File localFile) {

    }

    @Override
    public void error(Throwable e) {

    }
}

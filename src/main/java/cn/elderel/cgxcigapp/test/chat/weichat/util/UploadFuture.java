package cn.elderel.cgxcigapp.test.chat.weichat.util;

import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

/** An upload under way; cancel stops it. */
public class UploadFuture implements Cancelable {
    private final Call call;
    private final CountDownLatch done = new CountDownLatch(1);

    public UploadFuture(Call call) {
        this.call = call;
    }

    /** The upload has reported back (success or failure). */
    void finished() {
        done.countDown();
    }

    /** Blocks until the upload has reported back; not on the main thread. */
    public void waitUpload() throws InterruptedException {
        done.await();
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}

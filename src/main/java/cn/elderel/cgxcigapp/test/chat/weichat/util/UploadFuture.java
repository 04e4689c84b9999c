package cn.elderel.cgxcigapp.test.chat.weichat.util;

import okhttp3.Call;

/** An upload under way; cancel stops it. */
public class UploadFuture implements Cancelable {
    private final Call call;

    public UploadFuture(Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}

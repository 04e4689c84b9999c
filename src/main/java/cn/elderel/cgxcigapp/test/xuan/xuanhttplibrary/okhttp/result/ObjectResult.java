/*
 * Server answer frame whose data holds one object, set by BaseCallback.parse when present.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result;

public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * Server answer frame whose data holds a list, filled by ListCallback.parse and left null when the
 * body has no data.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result;

import java.util.List;

public class ArrayResult<T> extends Result {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}

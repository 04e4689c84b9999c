// Stand-in for the Tencent push SDK (TPNS, not served): the answer to a push service request.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.List;
import java.util.Map;

/**
 * 签章服务器印章列表的结果
 */
public interface NtkoSignServerStampsLoadCallback {

    void onLoadStamps(List<SignServerRegisteredStamp> stamps, Map<String, List<String>> responseHeaders);

    void onLoadStampsFailed(Throwable error);
}

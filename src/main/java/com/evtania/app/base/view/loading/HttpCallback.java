package com.evtania.app.base.view.loading;

/**
 * What the network layer reports back during one transfer.
 */
public interface HttpCallback {

    void fail(int responseCode, String responseText);

    void progress(int progressType, float bytesProceed, float totalBytes, float progress,
                  float requestProgressSent, float requestProgressTotal,
                  float responseProgressSent, float responseProgressTotal, String responseText);

    /**
     * @param response the response body (the status line's text for a download saved to a file)
     * @param headers  the raw response headers for a download ("Name: value" lines); the content
     *                 type for an upload
     */
    void success(String response, String headers);
}

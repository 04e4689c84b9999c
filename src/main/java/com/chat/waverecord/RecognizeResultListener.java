package com.chat.waverecord;

/**
 * 识别结果监听
 */
public interface RecognizeResultListener {

    /**
     * 识别结果回调，识别结束时调用
     *
     * @param success 是否识别成功
     * @param result  识别结果
     */
    void onRecognizeFinish(boolean success, String result);

    /**
     * 识别结果回调，识别过程中调用
     *
     * @param result 识别结果
     */
    void onPartialUpdate(String result);
}

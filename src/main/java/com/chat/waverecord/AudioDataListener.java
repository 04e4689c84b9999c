package com.chat.waverecord;

import java.util.List;

/**
 * 音频数据监听器
 */
public interface AudioDataListener {

    /**
     * 数据更新
     * @param data 音频数据
     */
    void onDataUpdate(List<Float> data);
}

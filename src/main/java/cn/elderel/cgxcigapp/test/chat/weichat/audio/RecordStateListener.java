/*
 * Callbacks a recorder issues over one recording's life; the wave and raw-data hooks default to
 * no-ops, so implementers override them only when needed.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio;

import java.util.List;

public interface RecordStateListener {

    void onRecordStarting();

    void onRecordStart();

    void onRecordError();

    void onRecordTimeChange(int timeLen);

    void onRecordFinish(String resultFile);

    void onRecordCancel();

    void onRecordTooShoot();

    void onRecordVolumeChange(int size);

    default void onRecordWaveChange(List<Float> volumeList) {

    }

    default void onReceiveRealTimeData(byte[] audioData, int offset, int length) {

    }
}

/*
 * Encodes a raw PCM file into an AMR-NB file with Android's MediaCodec, writing a fixed six-byte
 * header followed by every encoded frame the codec returns. init picks a new destination path from
 * the current time. encode opens the source and resamples each chunk to 8000 Hz when the inherited
 * SAMPLE_RATE differs. It then alternates between filling every free input buffer and draining
 * every ready output buffer until the codec reports end of stream. Errors are only printed, and
 * the finally block releases the codec and closes both streams whatever happened.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.record;

import android.media.MediaCodec;
import android.media.MediaFormat;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.AudioHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 将pcm转为amr格式的音频文件
 */
public class AmrEncoder extends AudioEncoder {
    /**
     * Written once at the very start of the output, before anything the codec produces.
     */
    private static byte[] header = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};

    /**
     * AMR采样率固定为8000HZ
     */
    protected int AMR_SAMPLE_RATE = 8000;

    @Override
    public void init(int sampleRateInHz, int channelCount, int audioFormat) {
        super.init(sampleRateInHz, channelCount, audioFormat);
        // The file name is the millisecond timestamp, so two inits within the same millisecond
        // share one path.
        destinationFile = AudioFileUtils.getAmrFileAbsolutePath("" + System.currentTimeMillis());
    }

    @Override
    public void encode(String sourcePath) {
        MediaCodec codec = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            //比特率 声音中的比特率是指将模拟声音信号转换成数字声音信号后，单位时间内的二进制数据量，是间接衡量音频质量的一个指标
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, AMR_SAMPLE_RATE);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
            // Rate times 16 bits times channels, so mono gives 8000 * 16 * 1 = 128000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, AMR_SAMPLE_RATE * 16 * CHANNEL_COUNT);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            File pcmFile = new File(sourcePath);
            fis = new FileInputStream(pcmFile);

            File amrFile = new File(destinationFile);
            fos = new FileOutputStream(amrFile);
            fos.write(header);

            codec.start();

            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();

            boolean isEncodeEnd = false;
            byte[] buffer = new byte[88200];
            int dataSize;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            double presentationTimeUs = 0d;
            int writeNumber = 0;
            do {
                int inputIndex = 0;
                // Polls with a zero timeout. -1 means no input buffer is free right now, so
                // feeding pauses and draining begins. Once end of stream has been queued, no more
                // input is read.
                while (inputIndex != -1 && !isEncodeEnd) {
                    inputIndex = codec.dequeueInputBuffer(0);
                    if (inputIndex >= 0) {
                        ByteBuffer inputByteBuf = inputBuffers[inputIndex];
                        inputByteBuf.clear();
                        // Reads at most the input buffer's capacity of raw source bytes; -1 means
                        // the file is used up.
                        dataSize = fis.read(buffer, 0, inputByteBuf.limit());
                        if (dataSize == -1) {
                            // An empty buffer flagged end of stream makes the codec flush. Its
                            // last output carries the same flag, which ends the outer loop.
                            codec.queueInputBuffer(inputIndex, 0, 0, (long) presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            isEncodeEnd = true;
                        } else {
                            writeNumber += dataSize;
                            if (SAMPLE_RATE == AMR_SAMPLE_RATE) {
                                inputByteBuf.put(buffer, 0, dataSize);
                            } else {
                                // Resampling changes the byte count, so the queued size is the
                                // converted length, not the number of bytes read.
                                byte[] dstData = AudioHelper.sampleRateConversion(buffer, 0, dataSize, SAMPLE_RATE, AMR_SAMPLE_RATE);//传进来采样率
                                inputByteBuf.put(dstData);
                                dataSize = dstData.length;
                            }
                            codec.queueInputBuffer(inputIndex, 0, dataSize, (long) presentationTimeUs, 0);
                            // Timestamp for the next buffer, from all raw bytes read so far at two
                            // bytes per sample: 32000 bytes at 16000 Hz is 16000 samples, so
                            // 1000000 us.
                            presentationTimeUs = 1000000l * (writeNumber / 2) / SAMPLE_RATE;
                        }
                    }
                }

                int outputIndex = 0;
                // Drains with a zero timeout until -1 (nothing ready). Other negative status codes
                // fall through and the loop polls again.
                while (outputIndex != -1) {
                    outputIndex = codec.dequeueOutputBuffer(info, 0);
                    if (outputIndex >= 0) {
                        ByteBuffer outputByteBuffer = outputBuffers[outputIndex];
                        // Only the slice from offset to offset + size holds this frame, so
                        // position and limit are narrowed before copying it out.
                        outputByteBuffer.position(info.offset);//设置位置
                        outputByteBuffer.limit(info.offset + info.size);//设置可用数据长度
                        byte[] outData = new byte[info.size];
                        outputByteBuffer.get(outData, 0, info.size);
                        fos.write(outData, 0, info.size);
                        // Hands the buffer back so the codec can reuse it for later frames.
                        codec.releaseOutputBuffer(outputIndex, false);
                    }
                }
            } while (info.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            fis.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // stop can throw if the codec never started, so it is guarded on its own and release
            // still runs. Closing a file stream already closed in the try has no further effect.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

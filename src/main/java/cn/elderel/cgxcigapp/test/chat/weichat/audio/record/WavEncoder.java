/*
 * Wraps a raw PCM file in a 44-byte WAV header and copies the samples after it into a new file.
 * init picks the destination path from the current time. encode fills a WaveHeader from the
 * inherited SAMPLE_RATE and CHANNEL_COUNT at 16 bits per sample, then streams the PCM data through
 * in 4 KB chunks. A missing source, a header of the wrong size or an I/O error ends the call with
 * at most a log line, and no exception reaches the caller.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.record;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将pcm转为wav格式的音频文件
 */
public class WavEncoder extends AudioEncoder {

    @Override
    public void init(int sampleRateInHz, int channelCount, int audioFormat) {
        super.init(sampleRateInHz, channelCount, audioFormat);
        destinationFile = AudioFileUtils.getWavFileAbsolutePath("" + System.currentTimeMillis());
    }

    @Override
    public void encode(String sourcePath) {//pcm只是输入，wav就是最后的存储路径
        File pcmFile = new File(sourcePath);
        if (!pcmFile.exists()) {
            return;
        }

        WaveHeader header = new WaveHeader();
        //长度字段 = 内容的大小（PCMSize) + 头部字段的大小(不包括前面4字节的标识符RIFF以及fileLength本身的4字节)
        int pcmLength = (int) pcmFile.length();
        // The RIFF size leaves out the 8 bytes of tag and size field, so 1000 bytes of PCM gives
        // 1000 + 36 = 1036.
        header.fileLength = pcmLength + (44 - 8);
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = (short) CHANNEL_COUNT;
        // Format tag 1 marks uncompressed PCM.
        header.FormatTag = 0x0001;
        header.SamplesPerSec = SAMPLE_RATE;
        // Bytes per sample frame and per second: mono at 16000 Hz gives BlockAlign 2 and
        // AvgBytesPerSec 32000.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = pcmLength;

        byte[] h;
        try {
            h = header.getHeader();
        } catch (IOException e1) {
            Log.e("WavEncoder", e1.getMessage());
            return;
        }

        if (h.length != 44) // WAV标准，头部应该是44字节,如果不是44个字节则不进行转换文件
            return;
        File destinationFile = new File(this.destinationFile);
        // Any file already at the destination is deleted before writing.
        if (destinationFile.exists())
            destinationFile.delete();
        try {
            byte[] buffer = new byte[4096]; // 4K字符数组
            OutputStream ostream = new BufferedOutputStream(
                    new FileOutputStream(this.destinationFile));
            try {
                ostream.write(h, 0, h.length);// 将header写入流

                InputStream istream = new BufferedInputStream(new FileInputStream(pcmFile));
                try {
                    int size = istream.read(buffer);//读取字节数
                    // Copies until read returns -1, and each write uses only the bytes actually
                    // read.
                    while (size != -1) {
                        ostream.write(buffer, 0, size);
                        size = istream.read(buffer);
                    }
                } finally {
                    istream.close();
                }
            } finally {
                ostream.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("WavEncoder", e.getMessage());
            return;
        } catch (IOException e) {
            Log.e("WavEncoder", e.getMessage());
            return;
        }
        Log.i("WavEncoder", "makePCMFileToWAVFile  success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm")
                .format(new Date()));
    }
}

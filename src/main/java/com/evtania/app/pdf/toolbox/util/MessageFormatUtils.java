package com.evtania.app.pdf.toolbox.util;

import java.text.MessageFormat;
import java.util.Locale;

public class MessageFormatUtils {

    /**
     * 格式化信息
     * @param message 信息模式
     * @param arguments 参数
     * @return 替换占位符后的字符串, 由于format可能抛出异常此处不做处理需要调用方去自行承接
     */
    public static String format2(String message, Object... arguments) {
        return new MessageFormat(message, Locale.ROOT).format(arguments);
    }
}

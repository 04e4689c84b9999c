package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

/**
 * A message of the connection: its head, and its body as the subclass's fields (JSON).
 */
public class AbstractMessage {
    public MessageHead messageHead = new MessageHead();

    public byte[] toBytes() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public static <T extends AbstractMessage> T fromBytes(byte[] bytes, Class<T> c) {
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), c);
    }
}

/*
 * Objects implement this to be written out as bytes and rebuilt from them.
 */
package com.evtania.app.base.model;

/**
 * 可转换为字节数组并由字节数组恢复的对象
 */
public interface ByteSource {

    byte[] toByteArray();

    void fromByteArray(byte[] source);
}

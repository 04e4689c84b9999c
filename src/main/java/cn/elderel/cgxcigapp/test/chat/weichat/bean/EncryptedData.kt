/*
 * Holds one nullable string, data, which starts as null.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean

// 加密数据
class EncryptedData {
    var data: String? = null
}

/*
 * Document data provider that claims only encrypted-file documents and turns their bytes to and
 * from plain form through a CryptoUtils built in its constructor.
 */
package cn.elderel.ntkosdk.office.provider;

import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MyEncryptedServerFileProvider implements DocumentDataProvider {

    private final CryptoUtils crypto;

    public MyEncryptedServerFileProvider() {
        // 此处应读取实际的秘钥
        byte[] key = "".getBytes(StandardCharsets.UTF_8);
        this.crypto = new CryptoUtils(key);
    }

    /**
     * Only the data type decides; document id, headers, parameters and callback type are ignored,
     * and a null type yields false because equals is called on the constant.
     */
    @Override
    public boolean isAssignableFor(String documentId, Map<String, String> header, Map<String, List<String>> parameters, Params.DataType dataType, CallbackType callbackType) {
        // 拦截密文文档类型：ENCRYPTED_FILE
        return Params.DataType.ENCRYPTED_FILE.equals(dataType);
    }

    @Override
    public byte[] decode(byte[] encryptData) throws Exception {
        return crypto.decrypt(encryptData);
    }

    @Override
    public byte[] encode(byte[] plainData) throws Exception {
        return crypto.encrypt(plainData);
    }

}

/*
 * Maps the legacy key store type onto the docsign enum by constant name, so both enums must share
 * the name.
 */
package com.evtania.app.pdf.params;

/**
 * 密钥库类型（旧版），使用 {@link com.evtania.app.docsign.params.KeyStoreType}
 */
@Deprecated
public enum KeyStoreType {
    PKCS12;

    public com.evtania.app.docsign.params.KeyStoreType fixedType() {
        return com.evtania.app.docsign.params.KeyStoreType.valueOf(name());
    }
}

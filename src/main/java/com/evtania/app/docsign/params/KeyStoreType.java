/*
 * Key store formats; the constant name is what native signing receives.
 */
package com.evtania.app.docsign.params;

/**
 * 密钥库类型
 */
public enum KeyStoreType {
    PKCS12
}

package com.evtania.app.support.v8;

/**
 * 此版本不再支持的API
 */
public interface V8DeprecatedApis {
}

package com.evtania.app.support.v8;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an API kept from the SDK's V8 generation.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface V8Deprecated {
}

/*
 * Holds one shared SLF4J logger named after this class.
 */
package com.sk.protobufutil.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtoBufHelper {
    public static final Logger logger = LoggerFactory.getLogger(ProtoBufHelper.class);
}

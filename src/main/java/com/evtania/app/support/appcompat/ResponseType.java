package com.evtania.app.support.appcompat;

/**
 * How a server's response body is read. Parcels carry the ordinal.
 */
public enum ResponseType {
    JSON,
    XML,
    TEXT,
    BINARY
}

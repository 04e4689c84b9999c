// Stands in for the action liveness SDK's com.livedetect.utils.SerializableObjectForData.
package com.livedetect.utils;

import java.io.Serializable;

/** Stands in for the liveness SDK's data holder; the app only creates it. */
public class SerializableObjectForData implements Serializable {
}

/*
 * Loads three native libraries and then calls native loadNetTools; unload only calls
 * unloadNetTools and unloads no libraries.
 */
package com.evtania.app.utils;

public class NativesHelper {
	public static void load() {
        System.loadLibrary("office_sdk");
		System.loadLibrary("docsign_sdk");
		System.loadLibrary("docsign_cdata");
		loadNetTools();
	}

	public static void unload() {
		unloadNetTools();
	}

	private static native void loadNetTools();
	
	private static native void unloadNetTools();

	public static native void cancelAnyNetworkOps();
}

/*
 * Forwards debug messages, with their tag unchanged, to Android's own debug log.
 */
package com.belvilor.picasa.util;

/**
 * Debug logging for the Picasa and quiz classes, handed on to android.util.Log.
 */
public class Log {

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}
}

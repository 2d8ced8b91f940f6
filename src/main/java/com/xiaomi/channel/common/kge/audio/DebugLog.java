/*
 * Prints a tagged debug line to standard output.
 */
package com.xiaomi.channel.common.kge.audio;

public class DebugLog {



		public static void print(String preString, String msg) {
			System.out.println(preString + " ---- " + msg);
		}
}

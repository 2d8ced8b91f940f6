// Stand-in for microlog4android's LoggerFactory (not served by any registry): a() = getLogger(), one root logger.
package com.google.code.microlog4android;

public class LoggerFactory {
    static final Logger root = new Logger();

    public static Logger a() {
        return root;
    }
}

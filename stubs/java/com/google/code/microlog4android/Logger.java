// Stand-in for microlog4android's Logger: a(int) = getAppender(index), a(Object, Throwable) = debug(message, t).
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.FileAppender;

import java.util.ArrayList;
import java.util.List;

public class Logger {
    final List<FileAppender> appenders = new ArrayList<FileAppender>();

    public FileAppender a(int index) {
        return appenders.get(index);
    }

    public void a(Object message, Throwable t) {
        for (FileAppender appender : appenders) {
            // Each appender gets the bare message text; microlog4android's Logger first checks the
            // level, and its appenders format each event before writing it.
            appender.a(String.valueOf(message), t);
        }
    }

    public void addAppender(FileAppender appender) {
        appenders.add(appender);
    }
}

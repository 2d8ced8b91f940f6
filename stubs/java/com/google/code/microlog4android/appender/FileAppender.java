// Stand-in for microlog4android's FileAppender: a file on external storage; a(String) = setFileName,
// a(boolean) = setAppend, a() = open, b() = close.
package com.google.code.microlog4android.appender;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileAppender {
    private String fileName = "microlog.txt";
    private boolean append;
    private PrintWriter writer;

    public void a(String fileName) {
        this.fileName = fileName;
    }

    public void a(boolean append) {
        this.append = append;
    }

    public void a() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        file.getParentFile().mkdirs();
        writer = new PrintWriter(new FileWriter(file, append));
    }

    public void a(String message, Throwable t) {
        if (writer == null) {
            return;
        }
        writer.println(message);
        if (t != null) {
            t.printStackTrace(writer);
        }
        writer.flush();
    }

    public void b() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}

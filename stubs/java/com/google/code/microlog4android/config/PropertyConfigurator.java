// Stand-in for microlog4android's PropertyConfigurator: a(Context) = getConfigurator, a(int) = configure
// from a raw properties resource (microlog.appender lists the appenders; FileAppender is the one known).
package com.google.code.microlog4android.config;

import android.content.Context;

import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyConfigurator {
    private final Context context;

    private PropertyConfigurator(Context context) {
        this.context = context;
    }

    public static PropertyConfigurator a(Context context) {
        return new PropertyConfigurator(context);
    }

    public void a(int resId) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getResources().openRawResource(resId);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            return;
        }
        // Only microlog.appender is read here; microlog4android also applies microlog.level and
        // microlog.formatter, which this stub ignores.
        if (properties.getProperty("microlog.appender", "").contains("FileAppender")) {
            LoggerFactory.a().addAppender(new FileAppender());
        }
    }
}

/*
 * File filter that accepts only regular files whose names end in ".txt". Passed to
 * NetworkUtils.zipDirectory, it therefore also skips subdirectories.
 */
package com.xiaomi.channel.common.utils;

import java.io.File;
import java.io.FileFilter;

class LogZipFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".txt");
    }
}

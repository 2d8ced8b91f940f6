/*
 * Holds a list of threads and a total count, which start empty and zero.
 */
package com.xiaomi.topic.data;

import java.util.ArrayList;
import java.util.List;

public class HotThreads {
    public int total = 0;
    public List threads = new ArrayList();
}

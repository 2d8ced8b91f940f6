/*
 * Holds the fragment class and the arguments the adapter uses to build one page.
 */
package com.xiaomi.channel.common.pager_tabs;

import android.os.Bundle;

/**
 * One of the items in the list of tabs.
 */
final class TabInfo {
    Class fragmentClass;
    Bundle args;

}

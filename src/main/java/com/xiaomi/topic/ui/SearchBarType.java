/*
 * Kinds of rows in the search result list: section title, friend, or topic.
 */
package com.xiaomi.topic.ui;

enum SearchBarType {
    BAR_TITLE,
    BAR_FRIEND,
    BAR_TOPIC,
}

/*
 * Three-way outcome returned by UniversityReporter.report.
 */
package com.xiaomi.channel.common.utils;

public enum RequestResult {
    E_GOOD, E_NETWORK_ERROR, E_FAILED
}

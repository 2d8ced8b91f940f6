/*
 * Aliases for R.string ids on the account details screens. company_details points at
 * controls_company_details; the other fields keep their resource names.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ResString {
    public static final int cancel = R.string.cancel;
    public static final int company_details = R.string.controls_company_details;
    public static final int department_title = R.string.department_title;
    public static final int image_load_failed = R.string.image_load_failed;
    public static final int ok = R.string.ok;
    public static final int out_of_memory = R.string.out_of_memory;
    public static final int present = R.string.present;
    public static final int start_year_hint = R.string.start_year_hint;
}

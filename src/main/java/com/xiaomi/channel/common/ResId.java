/*
 * Aliases for R.id views on the company details and year-picker screens: the company type and
 * department rows, the start and end year wheels, the photo, the delete button and the title bar.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ResId {
    public static final int company_type_layout = R.id.company_type_layout;
    public static final int company_type_text = R.id.company_type_text;
    public static final int delete_button = R.id.delete_button;
    public static final int department_layout = R.id.department_layout;
    public static final int department_name = R.id.department_name;
    public static final int end_year_wheel = R.id.end_year_wheel;
    public static final int photo = R.id.photo;
    public static final int start_year_wheel = R.id.start_year_wheel;
    public static final int title_bar = R.id.title_bar;
}

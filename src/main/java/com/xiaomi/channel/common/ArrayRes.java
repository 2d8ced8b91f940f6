/*
 * Collects R.array ids under one class. The descriptive fields point at menus and option lists,
 * and the one-letter fields point at the smiley arrays.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ArrayRes {
    /**
     * The life set is split into names (A), chars (f) and files (C). The other sets follow the
     * same pattern, for example nature uses a, i and p, and car uses n, y and D.
     */
    public static final int A = R.array.smiley_life_names;
    public static final int C = R.array.smiley_life_files;
    public static final int D = R.array.smiley_car_files;
    /**
     * GENDER_NAMES and genders are two different arrays.
     */
    public static final int GENDER_NAMES = R.array.GENDER_NAMES;
    public static final int a = R.array.smiley_nature_names;
    public static final int avatar_add_menu = R.array.avatar_add_menu;
    public static final int avatar_main_menu = R.array.avatar_main_menu;
    public static final int avatar_other_menu = R.array.avatar_other_menu;
    public static final int avatar_single_menu = R.array.avatar_single_menu;
    /**
     * b holds the face set's codes rather than files; the face set's names are under o.
     */
    public static final int b = R.array.smiley_face_codes;
    /**
     * This is a different array from ResArray.company_types.
     */
    public static final int companyTypes = R.array.companyTypes;
    public static final int f = R.array.smiley_life_chars;
    public static final int genders = R.array.genders;
    public static final int i = R.array.smiley_nature_chars;
    public static final int l = R.array.smiley_sign_files;
    public static final int n = R.array.smiley_car_names;
    public static final int o = R.array.smiley_face_names;
    public static final int p = R.array.smiley_nature_files;
    public static final int picture_source_items = R.array.picture_source_items;
    public static final int r = R.array.smiley_fallback_names;
    public static final int report_types = R.array.report_types;
    /**
     * s points at a single placeholder array that is not part of any names, chars and files group.
     */
    public static final int s = R.array.smiley_placeholder;
    public static final int schoolTypes = R.array.schoolTypes;
    public static final int school_education_options = R.array.school_education_options;
    public static final int sns_types = R.array.sns_types;
    /**
     * The fallback set has names (r) and chars (t) but no files array here.
     */
    public static final int t = R.array.smiley_fallback_chars;
    public static final int u = R.array.smiley_sign_names;
    public static final int university_education_options = R.array.university_education_options;
    public static final int visibility_options = R.array.visibility_options;
    public static final int w = R.array.smiley_sign_chars;
    public static final int x = R.array.smiley_extra_names;
    public static final int y = R.array.smiley_car_chars;
}

/*
 * Holds references to one checkbox and two text views, for name and number.
 */
package com.xiaomi.channel.common.controls;

import android.widget.CheckBox;
import android.widget.TextView;

class ContactViewHolder
{
    public CheckBox checkBox;
    public TextView nameView;
    public TextView numberView;
    
}

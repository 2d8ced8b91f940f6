/*
 * Value object describing one row of a name card, with an optional tag object. equals decides
 * whether two rows are the same from all fields except flags.
 */
package com.xiaomi.channel.common.namecard;

import android.util.Pair;

public class NameCardItem {
    int count;
    int flags;
    String label;
    int position;
    Pair range;
    Object tag;
    int type;
    String value;

    public NameCardItem(int type, Pair range, int position, int count, String label, String value, int flags) {
        this.type = type;
        this.range = range;
        this.position = position;
        this.count = count;
        this.label = label;
        this.value = value;
        this.flags = flags;
        // The shorter constructor leaves tag null.
        this.tag = null;
    }

    public NameCardItem(int type, Pair range, int position, int count, String label, String value, int flags, Object tag) {
        this.type = type;
        this.range = range;
        this.position = position;
        this.count = count;
        this.label = label;
        this.value = value;
        this.flags = flags;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (this == obj) {
            flag = true;
        } else
        if (obj.getClass() != NameCardItem.class) {
            return false;
        } else {
            NameCardItem other = (NameCardItem)obj;
            // flags is not compared, so two items that differ only in flags are equal.
            if (type != other.type || !range.equals(other.range) || position != other.position || count != other.count || !label.equals(other.label) || !value.equals(other.value)) {
                return false;
            }
            // If both tags are null the items are equal, if only this tag is null they are
            // unequal, and otherwise tag.equals decides.
            if (tag == null && other.tag != null) {
                return false;
            }
            if (tag == null && other.tag == null) {
                return true;
            }
            if (tag != null) {
                return tag.equals(other.tag);
            }
        }
        return flag;
    }
}

/*
 * Serializable holder of a name-card entry's text fields and enabled flag. The shorter
 * constructors default the strings to empty and enabled to true, and the longest constructor
 * assigns whatever it receives, including null.
 */
package com.xiaomi.channel.common.namecard;

import java.io.Serializable;

public class NameCardInfo implements Serializable {
    public boolean enabled;
    public String name;
    public String title;
    public String company;

    public NameCardInfo() {
        this("", true);
    }

    public NameCardInfo(String name, boolean enabled) {
        this(name, enabled, "", "");
    }

    public NameCardInfo(String name, boolean enabled, String company, String title) {
        this.name = "";
        this.enabled = true;
        this.title = "";
        this.company = "";
        this.name = name;
        this.enabled = enabled;
        this.company = company;
        this.title = title;
    }
}

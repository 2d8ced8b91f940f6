/*
 * A single action passed to DataLoader methods as the configurer and run through execute.
 */
package com.xiaomi.channel.common.listing.data;

public interface Task {
	void execute();
}

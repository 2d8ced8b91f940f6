/*
 * Maps an account string to a display name for BuddyEntry.getResolvedAccount.
 */
package com.xiaomi.channel.common.data;

public interface NameResolver {
  public String resolveName(String account);
}

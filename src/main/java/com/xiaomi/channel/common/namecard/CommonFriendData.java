/*
 * Holds loaded friends and a separate count, starting empty at zero.
 */
package com.xiaomi.channel.common.namecard;

import java.util.ArrayList;

public class CommonFriendData
{
  public ArrayList friends = new ArrayList();
  public int count = 0;
}

/*
 * Compares NameValuePairs exactly as NameValuePairComparator does, by String.compareTo on getName.
 * Casting fails for other objects, and a null name throws NullPointerException.
 */
package com.xiaomi.channel.common.network;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValuePairOrderComparator implements Comparator {
  public int compare(Object param1Object1, Object param1Object2) {
    return compareByName((NameValuePair) param1Object1, (NameValuePair) param1Object2);
  }

  public int compareByName(NameValuePair paramNameValuePair1, NameValuePair paramNameValuePair2) {
    return paramNameValuePair1.getName().compareTo(paramNameValuePair2.getName());
  }
}

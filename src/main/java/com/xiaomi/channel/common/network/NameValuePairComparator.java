/*
 * Orders NameValuePairs by name with String.compareTo, so sorting is case-sensitive. Non-pair
 * elements throw ClassCastException, and a null name throws NullPointerException.
 */
package com.xiaomi.channel.common.network;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValuePairComparator implements Comparator {

  public int compare(Object params, Object other) {
    return compareByName((NameValuePair) params, (NameValuePair) other);
  }

  public int compareByName(NameValuePair paramNameValuePair1,
      NameValuePair paramNameValuePair2) {
    return paramNameValuePair1.getName().compareTo(paramNameValuePair2.getName());
  }
}

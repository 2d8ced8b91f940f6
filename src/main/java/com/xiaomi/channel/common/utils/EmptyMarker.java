/*
 * Class with no fields or methods; only its type can carry meaning.
 */
package com.xiaomi.channel.common.utils;

public class EmptyMarker {

}

/*
 * Empty class with no members or behaviour of its own.
 */
package com.xiaomi.channel.common.namecard.utils;

public class UtilsHolder
{
}

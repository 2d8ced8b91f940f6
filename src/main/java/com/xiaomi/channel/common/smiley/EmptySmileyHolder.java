/*
 * Declares an empty package-private class with no members.
 */
package com.xiaomi.channel.common.smiley;

class EmptySmileyHolder
{
}

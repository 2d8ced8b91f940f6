/*
 * Empty package-private class declaring no fields, constructors or methods.
 */
package com.xiaomi.channel.common.controls;

class HandlerStub {
}

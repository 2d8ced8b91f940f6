/*
 * Holds integer resource ids as constants: three set in a static initializer, and fade taken from
 * R.anim. Because the three are assigned in the static block, they are not compile-time constants
 * and cannot serve as switch case labels.
 */
package com.xiaomi.channel.common.kge;

public final class ResIds {
	public static final int ID_7F04000A;
	public static final int ID_7F040007;
	public static final int ID_7F040005;
	public static final int fade = R.anim.fade;

	static {
		ID_7F04000A = 2130968586;
		ID_7F040007 = 2130968583;
		ID_7F040005 = 2130968581;
	}
}

/*
 * Runnable that calls performClick on a SwitchButton, so a click can be posted.
 */
package com.xiaomi.channel.common.controls;

final class ClickRunnable implements Runnable
{
	final SwitchButton button;
	
	ClickRunnable(SwitchButton button)
	{
		this.button = button;
	}
	
	@Override
	public void run()
	{
		button.performClick();
	}
}

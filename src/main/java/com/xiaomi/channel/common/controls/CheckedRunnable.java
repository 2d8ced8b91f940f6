/*
 * Runnable that applies the checked state captured at construction to a SwitchButton when run.
 */
package com.xiaomi.channel.common.controls;

class CheckedRunnable implements Runnable
{
	final boolean checked;
	final SwitchButton button;
	
	CheckedRunnable(SwitchButton button, boolean checked)
	{
		this.button = button;
		this.checked = checked;
	}
	
	@Override
	public void run()
	{
		button.setChecked(checked);
	}
}

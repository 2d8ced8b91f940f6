package com.xiaomi.channel.common.controls;

final class AnimationRunnable implements Runnable
{
	final SwitchButton button;
	
	AnimationRunnable(SwitchButton button)
	{
		this.button = button;
	}
	
	@Override
	public void run()
	{
		// keeps stepping and re-posting itself while the button is animating
		if (button.animating)
		{
			button.doAnimation();
			// Nothing here clears animating; the code that starts the animation must reset it to
			// end the loop.
			UiHandler.post(this);
		}
	}
}

/*
 * Default viewer policy: a fixed display time, the next item with content in list order, and a
 * random transition.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import java.util.Random;

public class DefaultViewerPolicy
    implements ViewerPolicy
{
    public DefaultViewerPolicy()
    {
        this.random = new Random();
    }

    public int getDuration(ImageLoadController viewer)
    {
        return 3000;
    }

    /**
     * Example: with five items, current 3 and item 4 empty, the second loop scans 0 to 2. If
     * nothing has content, the current index comes back unchanged, even -1.
     */
    public int getNextPosition(ImageLoadController viewer)
    {
        int position = viewer.getCurrentIndex();
        for (int index = viewer.getCurrentIndex() + 1; index < viewer.getItems().size(); index ++)
            if (((ImageItem)viewer.getItems().get(index)).hasContent())
            {
                position = index;
                break;
            }

        // nothing after the current item, wrap around to the start
        if (position == viewer.getCurrentIndex())
        {
            for (int index = 0; index < viewer.getCurrentIndex(); index ++)
            {
                if (!((ImageItem)viewer.getItems().get(index)).hasContent())
                    continue;
                position = index;
                break;
            }

        }
        return position;
    }

    public AnimationType getNextAnimation(ImageLoadController viewer)
    {
        // NoAnimation is the first constant, so a hit on index 0 is redrawn from 1 to length-1.
        // With ten constants, 0 becomes 1 plus nextInt(9), so NoAnimation is never returned.
        int index = this.random.nextInt(AnimationType.values().length);
        if (AnimationType.values()[index] == AnimationType.NoAnimation)
            index = 1 + this.random.nextInt(AnimationType.values().length - 1);
        return AnimationType.values()[index];
    }

    private Random random;
}

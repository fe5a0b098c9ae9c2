/*
 * Channel video result event; requestCode echoes the caller's value so subscribers can tell which
 * request it answers.
 */
package fendania.youtube.events;

import fendania.youtube.core.base.BaseResponseEvent;
import fendania.youtube.model.VideoItems;

public class GetChannelVideoItemsResponseEvent extends BaseResponseEvent<VideoItems> {
    public int requestCode;

    public GetChannelVideoItemsResponseEvent(int requestCode)
    {
        this.requestCode = requestCode;
    }
}

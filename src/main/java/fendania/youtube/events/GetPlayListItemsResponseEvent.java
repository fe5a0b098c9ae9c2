/*
 * Playlist items result event; requestCode echoes the caller's value so subscribers can tell which
 * request it answers.
 */
package fendania.youtube.events;

import fendania.youtube.core.base.BaseResponseEvent;
import fendania.youtube.model.PlayListItems;

public class GetPlayListItemsResponseEvent extends BaseResponseEvent<PlayListItems> {
    public int requestCode;

    public GetPlayListItemsResponseEvent(int requestCode)
    {
        this.requestCode = requestCode;
    }
}

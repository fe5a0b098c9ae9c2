/*
 * Playlists result event, with no request code to tell concurrent requests apart.
 */
package fendania.youtube.events;

import fendania.youtube.core.base.BaseResponseEvent;
import fendania.youtube.model.PlayLists;

public class GetPlayListsResponseEvent extends BaseResponseEvent<PlayLists> {
}

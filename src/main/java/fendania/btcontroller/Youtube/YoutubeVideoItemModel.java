package fendania.btcontroller.Youtube;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored YouTube video. type 0 is a latest channel video, type 1 a tutorial playlist video.
 */
public class YoutubeVideoItemModel extends RealmObject {
    /**
     * videoId followed by type, so one video can be stored under both types.
     */
    @PrimaryKey
    private String key;
    private String videoId;
    private String channelId;
    private String title;
    private String description;
    private String thumbnailUrl;
    private String author;
    /**
     * publishedAt as sent (ISO 8601), so sorting the strings sorts by date.
     */
    private String publishedDate;
    private int type;

    /**
     * Realm needs a no-argument constructor.
     */
    public YoutubeVideoItemModel() {
    }

    public YoutubeVideoItemModel(String videoId, String channelId, String title, String description, String thumbnailUrl,
                                 String author, String publishedDate, int type) {
        this.key = videoId + type;
        this.videoId = videoId;
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.author = author;
        this.publishedDate = publishedDate;
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}

package fendania.youtube.model

/**
 * Response body of getPlayLists; Items and Snippet are shared with playlist items and search
 * results. Fields default to null until set.
 */
class PlayLists {
    var items: List<Items>? = null

    class Items {
        var snippet: Snippet? = null
    }

    class Snippet {
        var publishedAt: String? = null
        var channelId: String? = null
        var title: String? = null
        var description: String? = null
        var thumbnails: Thumbnails? = null
        var channelTitle: String? = null
        var resourceId: ResourceId? = null
    }

    class Thumbnails {
        var standard: Thumbnail? = null
        var high: Thumbnail? = null
    }

    class Thumbnail {
        var url: String? = null
    }

    class ResourceId {
        var videoId: String? = null
    }
}

package fendania.youtube.model

/**
 * The id of a search result; videoId is set for video results.
 */
class SearchItemId {
    var videoId: String? = null
}

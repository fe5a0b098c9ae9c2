/*
 * Holds one page of playlist items. Each entry reuses PlayLists.Items, and every field starts as
 * null.
 */
package fendania.youtube.model

class PlayListItems {
    var kind: String? = null
    var etag: String? = null
    var items: List<PlayLists.Items>? = null
    var nextPageToken: String? = null

    class PageInfo {
        var totalResults = 0
        var resultsPerPage = 0
    }
}

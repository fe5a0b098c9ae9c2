/*
 * Holds one page of search results as SearchItems, together with a nextPageToken. All fields start
 * as null.
 */
package fendania.youtube.model

class VideoItems {
    var kind: String? = null
    var etag: String? = null
    var nextPageToken: String? = null
    var regionCode: String? = null
    var items: List<SearchItems>? = null

    class PageInfo {
        var totalResults = 0
        var resultsPerPage = 0
    }

}

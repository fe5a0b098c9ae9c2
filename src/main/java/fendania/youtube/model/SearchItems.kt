/*
 * Holds one search result with an id and a snippet that reuses PlayLists.Snippet. All fields start
 * as null.
 */
package fendania.youtube.model

class SearchItems {
    var kind: String? = null
    var etag: String? = null
    var id: SearchItemId? = null
    var snippet: PlayLists.Snippet? = null
}

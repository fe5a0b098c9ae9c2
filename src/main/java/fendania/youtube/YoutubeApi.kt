/*
 * Declares Retrofit endpoints that fetch a channel's videos, its playlists and a playlist's items.
 * Each method returns a Call that runs only when it is executed or enqueued, and the response is
 * parsed into the matching model class.
 */
package fendania.youtube

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import fendania.youtube.model.PlayListItems
import fendania.youtube.model.PlayLists
import fendania.youtube.model.VideoItems

interface YoutubeApi {

    @GET("search?part=snippet")
    fun getChannelVideoItems(
            @Query(value = "channelId") channelId: String,
            @Query(value = "order") order: String,
            @Query(value = "type") type: String,
            @Query(value = "key") key: String,
            @Query(value = "maxResults") maxResults: Int
    ): Call<VideoItems>

    @GET("playlists?part=snippet")
    fun getPlayLists(
            @Query(value = "channelId") channelId: String,
            @Query(value = "key") key: String,
            @Query(value = "maxResults") maxResults: Int
    ): Call<PlayLists>

    @GET("playlistItems?part=snippet")
    fun getPlayListItems(
            @Query(value = "playlistId") playlistId: String,
            @Query(value = "key") key: String,
            @Query(value = "maxResults") maxResults: Int
    ): Call<PlayListItems>

}

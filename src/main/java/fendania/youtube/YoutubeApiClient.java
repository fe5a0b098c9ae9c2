/*
 * Builds one Retrofit client for the YouTube Data API and turns each request into an EventBus
 * response event. Each get method creates a Retrofit call and wraps it in a RestRequest with a
 * prepared response event. It hands that request to the base client's call and keeps the returned
 * RestCall in mApiRestCall, which cancelRequest later cancels.
 */
package fendania.youtube;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import fendania.btcontroller.Utils.Prefs;
import fendania.youtube.core.LoggingInterceptor;
import fendania.youtube.core.RestCall;
import fendania.youtube.core.RestRequest;
import fendania.youtube.core.base.BaseRestClient;
import fendania.youtube.events.GetChannelVideoItemsResponseEvent;
import fendania.youtube.events.GetPlayListItemsResponseEvent;
import fendania.youtube.events.GetPlayListsResponseEvent;
import fendania.youtube.model.PlayListItems;
import fendania.youtube.model.PlayLists;
import fendania.youtube.model.VideoItems;

/*********
 * Object for handling all communication with the YouTube Data API
 */
public class YoutubeApiClient extends BaseRestClient {
    private static YoutubeApiClient INSTANCE = null;
    private static final String TAG = YoutubeApiClient.class.getSimpleName();

    private final static String API_URL = "https://www.googleapis.com/youtube/v3/";
    /**
     * Seconds, applied only to the connect timeout, so read and write timeouts keep OkHttp's
     * defaults.
     */
    private static final int TIMEOUT = 10;

    private Retrofit mRetrofit;

    private YoutubeApi api;
    private RestCall mApiRestCall;

    /****
     * Private constructor used for creating a YoutubeApiClient as a singleton
     *
     * @param context Application context
     */
    private YoutubeApiClient(Context context) {
        //** RETROFIT builder initialization
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());


        //**Set default Gson deserializer
        Retrofit.Builder retroFitBuilder = new Retrofit.Builder()
                .baseUrl(new Prefs(context).getString("youtube_api_url", API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build());

        // The base URL comes from the youtube_api_url preference, falling back to API_URL;
        // Retrofit requires it to end with a slash, as API_URL does.
        mRetrofit = retroFitBuilder.build();
        api = mRetrofit.create(YoutubeApi.class);

    }

    /*********
     * Get the client instance for the YouTube API
     *
     * @param context Application context
     * @return Client instance
     */
    public static YoutubeApiClient getInstance(Context context) {
        if (INSTANCE == null) {
            // Keeps the application context so the singleton holds no Activity; later calls ignore
            // their context and reuse the first instance and its base URL.
            INSTANCE = new YoutubeApiClient(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /****
     *  Retrieve the play lists
     */
    public void getPlayLists(String apiKey, String channelId, int maxResults) {
        // The key and channel are passed in a different order from this method's parameters,
        // matching YoutubeApi's getPlayLists.
        Call<PlayLists> retrofitCall = api.getPlayLists(channelId, apiKey, maxResults);

        // Each request overwrites mApiRestCall, so cancelRequest reaches only the latest call;
        // with sticky posting off, only subscribers registered at posting time get the event.
        mApiRestCall = call(new RestRequest.Builder()
                .call(retrofitCall)
                .baseResponseEvent(new GetPlayListsResponseEvent())
                .useStickyIntent(false)
                .build()
        );
    }


    /****
     *  Retrieve the items of a play list (at most 20)
     */
    public void getPlayListItems(String playlistId, String apiKey, int requestCode) {
        // The page size is fixed at 20, and requestCode rides in the response event so subscribers
        // can match the result to its request.
        Call<PlayListItems> retrofitCall = api.getPlayListItems(playlistId, apiKey, 20);

        mApiRestCall = call(new RestRequest.Builder()
                .call(retrofitCall)
                .baseResponseEvent(new GetPlayListItemsResponseEvent(requestCode))
                .useStickyIntent(false)
                .build()
        );
    }


    /****
     *  Retrieve latest uploaded videos
     */
    public void getChannelVideoItems(String channelId, String apiKey, int requestCode, int maxResults) {
        // The fixed "date" and "video" arguments go with every request, so callers choose only
        // channel, key, count and request code.
        Call<VideoItems> retrofitCall = api.getChannelVideoItems(channelId, "date", "video", apiKey, maxResults);

        mApiRestCall = call(new RestRequest.Builder()
                .call(retrofitCall)
                .baseResponseEvent(new GetChannelVideoItemsResponseEvent(requestCode))
                .useStickyIntent(false)
                .build()
        );
    }



    /*****
     * A request was canceled, therefore, cancel the ongoing API call
     */
    public void cancelRequest() {
        cancelCall(mApiRestCall);
    }

}

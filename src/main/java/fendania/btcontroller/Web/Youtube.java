package fendania.btcontroller.Web;

/**
 * YouTube ids the dashboard loads.
 */
public class Youtube {
    /**
     * Tutorials playlist; a placeholder like the API key and channel id in the dashboard.
     */
    public static final String TUTORIALS = "YOUR_YOUTUBE_TUTORIALS_PLAYLIST_ID";
}

package fendania.btcontroller.model;

/**
 * Plain holder for one store listing; strings start null and the rating 0 until set through the
 * constructor or setters.
 */
public class PlayApp {
    private String appName = null;
    private String appDescription = null;
    private String appCreator = null;
    private float appRating = 0;
    private String appURI = null;
    private String appImageUrl = null;

    public PlayApp() {
    }

    public PlayApp(String appName, String appDescription, String appCreator, float appRating, String appURI, String appImageUrl) {
        this.appName = appName;
        this.appDescription = appDescription;
        this.appCreator = appCreator;
        this.appRating = appRating;
        this.appURI = appURI;
        this.appImageUrl = appImageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppCreator() {
        return appCreator;
    }

    public float getAppRating() {
        return appRating;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppCreator(String appCreator) {
        this.appCreator = appCreator;
    }

    public void setAppRating(float appRating) {
        this.appRating = appRating;
    }

    public String getAppURI() {
        return appURI;
    }

    public void setAppURI(String appURI) {
        this.appURI = appURI;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public void setAppImageUrl(String appImageUrl) {
        this.appImageUrl = appImageUrl;
    }

    /**
     * Extract the 'appURI' from the supplied URI, the appURI is needed for the 'in-app' intent to
     * open the GooglePlay page for the app.
     *
     * ASSUMES THE URI FORMAT = "http://...?id=com.example.appname"
     *
     * @param appURL    full URL to appURI from google play
     */
    public void extractAppURI(String appURL){
        // A null URL, or one without "?id=", leaves appURI unchanged.
        if(appURL != null && appURL.contains("?id=")){
            appURI = appURL.substring(appURL.indexOf("?id=") + 4);
        }
    }
}

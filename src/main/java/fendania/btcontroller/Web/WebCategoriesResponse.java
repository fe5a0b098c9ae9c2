package fendania.btcontroller.Web;

/**
 * Body of the categories request, read with Moshi. Field names are the JSON keys.
 */
public class WebCategoriesResponse {
    public categories[] categories;

    public static class categories {
        public int CategoryID;
        public String CategoryName;
        public int SortOrder;
        /**
         * 1 when enabled.
         */
        public int enabled;
    }
}

package fendania.btcontroller.Web;

/**
 * Body of the controllers request, read with Moshi. Field names are the JSON keys; the numbers
 * other than enabled arrive as strings and are parsed by the readers.
 */
public class WebControllersResponse {
    public controllers[] controllers;

    public static class controllers {
        public String ControllerName;
        public String CreatedBy;
        public String downloads;
        public String CategoryID;
        public String LastModified;
        public String ZipFolderName;
        /**
         * 1 when enabled.
         */
        public int enabled;
        public String Description;
        public String AppURL;
    }
}

/*
 * Fixed file suffixes: .xml for controller data, .png for images, .zip archives.
 */
package fendania.btcontroller.Controller;

public class Extension
{
    //file extensions
    public static final String CONTROLLER_DATA_EXTENSION = ".xml";
    public static final String CONTROLLER_IMAGE_EXTENSION = ".png";
    public static final String ZIP = ".zip";
}

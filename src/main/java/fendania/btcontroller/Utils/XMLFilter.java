package fendania.btcontroller.Utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts *.xml files (the controller layouts).
 */
public class XMLFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".xml");
    }
}

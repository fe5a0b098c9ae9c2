package fendania.btcontroller.dashboard;

import android.os.AsyncTask;

import java.io.File;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.Utils.XMLFilter;

/**
 * Marks every controller whose XML file is found in the given directory as on disk
 */
public class CheckDownloadedControllerAsyncTask extends AsyncTask<Void, Void, Void> {

    private final static String TAG = LoadMyControllersAsyncTask.class.getSimpleName();
    private final String controllerDir;

    public CheckDownloadedControllerAsyncTask(String controllerDir) {
        this.controllerDir = controllerDir;
    }

    /**
     * Runs in the background. If the path is missing or is not a directory, nothing happens.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        //Check cloud controllers, see which are downloaded
        L.d(TAG, "Processing downloaded controllers");

        final File dir = new File(controllerDir);

        if (dir.exists() && dir.isDirectory()) {
            final File[] files = dir.listFiles(new XMLFilter());

            for (File file : files) {
                // The name is the file name with every ".xml" removed, e.g. "Racer.xml" gives
                // "Racer".
                ControllerData.markAsOnDiskIfControllerExists(file.getName().replace(".xml",""), true);
            }
        }

        return null;
    }
}

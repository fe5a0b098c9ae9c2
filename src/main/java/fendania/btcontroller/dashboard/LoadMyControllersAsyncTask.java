package fendania.btcontroller.dashboard;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.Utils.XMLFilter;

/**
 * Adds controller XML files found in the my controllers directory to the database,
 * if they are not already there
 */
public class LoadMyControllersAsyncTask extends AsyncTask<Void, Void, Void> {

    private final static String TAG = LoadMyControllersAsyncTask.class.getSimpleName();
    private final String controllerDir;

    /**
     * The directory is resolved once, on the thread that builds the task.
     */
    public LoadMyControllersAsyncTask(Context context) {
        this.controllerDir = FileUtils.getMyControllerDir(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        //Scan the my controllers directory
        L.d(TAG, "Loading mycontrollers into DB");

        final File dir = new File(controllerDir);

        if (dir.exists() && dir.isDirectory()) {
            final File[] files = dir.listFiles(new XMLFilter());

            //Add files to db, if not already added
            ArrayList<ControllerModel> list = new ArrayList<>();
            for (File file : files) {
                // The name is the file name with ".xml" removed. Only names the database doesn't
                // already know are collected.
                if (!ControllerData.doesMyControllerExists(file.getName().replace(".xml",""))) {
                    // New entries get fixed defaults and the current time as their timestamp.
                    list.add(new ControllerModel(file.getName().replace(".xml",""),
                            "Builder", 0, Category.MYCONTROLLER,
                            System.currentTimeMillis(), true, "",
                            true, true, false,
                            "", "", ""));
                }
            }

            //If we found controllers to load to database
            if (list.size() > 0) {
                // All new entries are written in one call, and the database isn't touched when
                // nothing new was found.
                ControllerData.addOrUpdateControllers(list);
            }
        }

        return null;
    }
}

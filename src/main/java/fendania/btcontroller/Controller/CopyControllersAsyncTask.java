/*
 * Installs the bundled controllers. On a background thread it copies five layouts, each an XML and
 * a PNG from raw resources, into the system controller directory, then registers a matching system
 * ControllerModel for each through ControllerData. onPostExecute runs afterwards on the main
 * thread and selects SNESPlayer1 if nothing is selected yet. The Resources and the directory path
 * are read in the constructor, so the task keeps no Context.
 */
package fendania.btcontroller.controller;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.FileUtils;

public class CopyControllersAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Taken from the Context at construction, so doInBackground needs no Context on its worker
     * thread.
     */
    private final Resources resources;
    private final String controllerDir;
    private static final String TAG = CopyControllersAsyncTask.class.getSimpleName();

    public CopyControllersAsyncTask(Context context) {
        this.resources = context.getResources();
        this.controllerDir = FileUtils.getControllerDir(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File controllerDestDir = new File(controllerDir);
        L.d("Tools", "Dest: " + controllerDestDir.getAbsolutePath());
        // Each destination name is a model name below plus ".xml" or ".png". The adapter and
        // ControllerUtils find these files by that name, so renaming a file or a model means
        // renaming both.
        FileUtils.copyResourceFileTo(R.raw.player1, controllerDestDir, "SNESPlayer1.xml", resources);
        FileUtils.copyResourceFileTo(R.raw.snescontrollerp1, controllerDestDir, "SNESPlayer1.png", resources);
        FileUtils.copyResourceFileTo(R.raw.player2, controllerDestDir, "SNESPlayer2.xml", resources);
        FileUtils.copyResourceFileTo(R.raw.snescontrollerp2, controllerDestDir, "SNESPlayer2.png", resources);
        FileUtils.copyResourceFileTo(R.raw.player1joy, controllerDestDir, "Player1Joystick.xml", resources);
        FileUtils.copyResourceFileTo(R.raw.snesjp1, controllerDestDir, "Player1Joystick.png",resources);
        FileUtils.copyResourceFileTo(R.raw.player2joy, controllerDestDir, "Player2Joystick.xml", resources);
        FileUtils.copyResourceFileTo(R.raw.snesjp2, controllerDestDir, "Player2Joystick.png", resources);
        FileUtils.copyResourceFileTo(R.raw.keyboard, controllerDestDir, "Keyboard.xml", resources);
        FileUtils.copyResourceFileTo(R.raw.keyboardimage, controllerDestDir, "Keyboard.png", resources);

        // Define system controllers
        ArrayList<ControllerModel> systemControllers = new ArrayList<>();
        // All five models share the same arguments apart from name and description. All use
        // Category.SYSTEM, which makes the adapter load their image from this directory.
        systemControllers.add(new ControllerModel("SNESPlayer1", "Example Studio", 0, Category.SYSTEM, 1293242400L, true, "", true, false, false, "", "Multiplayer (Player 1) controller for SNES emulators", ""));
        systemControllers.add(new ControllerModel("SNESPlayer2", "Example Studio", 0, Category.SYSTEM, 1293242400L, true, "", true, false, false, "", "Multiplayer (Player 2) controller for SNES emulators", ""));
        systemControllers.add(new ControllerModel("Player1Joystick", "Example Studio", 0, Category.SYSTEM, 1293242400L, true, "", true, false, false, "", "Multiplayer (Player 1) joystick controller for emulators", ""));
        systemControllers.add(new ControllerModel("Player2Joystick", "Example Studio", 0, Category.SYSTEM, 1293242400L, true, "", true, false, false, "", "Multiplayer (Player 2) joystick controller for emulators", ""));
        systemControllers.add(new ControllerModel("Keyboard", "Example Studio", 0, Category.SYSTEM, 1293242400L, true, "", true, false, false, "", "Keyboard for typing on the Host device", ""));

        ControllerData.addOrUpdateControllers(systemControllers);

        L.d(TAG, "copy completed");

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Load default controller as long as no other controller was selected
        if(ControllerData.getSelectedControllerName().equals(""))
        {
            ControllerData.selectController("SNESPlayer1", false);
            L.w(TAG, "Selected default SNESPlayer1");
        }
    }
}

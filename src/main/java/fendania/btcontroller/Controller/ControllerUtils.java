/*
 * Static helpers that map a controller name to its files in the system and own-controller
 * directories, test whether those files exist, and turn MotionEvent actions into DOWN, UP and MOVE
 * labels. The two public flags are global mutable state that other code sets and reads.
 */
package fendania.btcontroller.controller;

import android.content.Context;
import android.view.MotionEvent;

import java.io.File;

import fendania.btcontroller.Controller.Category;
import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Utils.FileUtils;

public class ControllerUtils {
    public static boolean returnToController = false;
    public static boolean controllerSelectedReturnToController = false;
    private static final String TAG = ControllerUtils.class.getSimpleName();

    public static boolean myControllerExists(Context context, String controllerName) {
        // Both existence checks look only for the .xml layout, not the .png image, in their
        // directory.
        return new File(FileUtils.getMyControllerDir(context), controllerName + ".xml").exists();
    }

    public static boolean controllerExists(Context context, String controllerName) {
        return new File(FileUtils.getControllerDir(context), controllerName + ".xml").exists();
    }

    /**
     * Any category other than MYCONTROLLER resolves to the system controller directory. The result
     * has no extension; the caller appends ".xml" or ".png".
     */
    public static String getControllerPathWithoutExtension(Context context,int categoryId, String controllerName) {
        if(categoryId == Category.MYCONTROLLER)
            return FileUtils.getMyControllerDir(context) + controllerName;
        return FileUtils.getControllerDir(context) + controllerName;
    }

    /**
     * Looks the name up with false as the second argument and returns null when ControllerData has
     * no such model. Otherwise the path always points into the system controller directory.
     */
    public static String getControllerImagePath(Context context, String controllerName) {
        ControllerModel controllerModel = ControllerData.getController(controllerName, false);
        if(controllerModel != null)
            return FileUtils.getControllerDir(context) + controllerModel.getName() + ".png";
        return null;
    }

    public static String getControllerXMLPath(Context context, String controllerName) {
        ControllerModel controllerModel = ControllerData.getController(controllerName, false);
        if(controllerModel != null)
            return FileUtils.getControllerDir(context) + controllerModel.getName() + ".xml";
        return null;
    }

    /**
     * Expects a masked action: a raw getAction() for a second finger carries the pointer index in
     * its high bits and would fall to the default. CANCEL maps to UP so that an interrupted
     * gesture still releases; any other action gives "".
     */
    public static String getActionName(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "DOWN";

            case MotionEvent.ACTION_UP:
                return "UP";

            case MotionEvent.ACTION_POINTER_DOWN:
                return "DOWN";

            case MotionEvent.ACTION_POINTER_UP:
                return "UP";

            case MotionEvent.ACTION_CANCEL:
                return "UP";

            case MotionEvent.ACTION_MOVE:
                return "MOVE";

            default:
                return "";
        }
    }
}

/*
 * Keeps controller files on disk, where each controller is a base name shared by its .xml layout,
 * its .png image and, in the user's own folder, a _small.png preview. Three folders sit under the
 * app's internal files directory: one for stock and downloaded controllers, one for the user's own
 * controllers and one for downloads in progress, which are moved into the first folder by rename.
 * For upload, a one-line details file is written to the downloads folder and zipped with the
 * user's controller files, and deleteUploadTemp later removes the zip and the details file. A
 * separate path moves controllers out of an older shared-storage folder.
 */
package fendania.btcontroller.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Event.UserAlertEvent;
import fendania.btcontroller.Log.L;

/**
 * BT Controller
 * fendania.btcontroller
 */
public class FileUtils {

    /**
     * Log tag used by every message in this class.
     */
    private static final String TAG = FileUtils.class.getSimpleName();

    // 5MB max image size
    public static final long MAX_IMG_SIZE_LIMIT = 5000000;
    // 100KB max controller size
    public static final long MAX_XML_SIZE_LIMIT = 100000;

    /**
     * Each folder name starts and ends with a slash, so appending it to the files directory path
     * gives a path ending in "/" that callers can extend with a bare file name, as the move and
     * zip methods do.
     */
    private static final String controllerDir = "/controllers/";
    private static final String controllerDownloadDir = "/downloads/";
    private static final String myControllerDir = "/myControllers/";

    //for migration
    private static final String oldBTControllerDir = "/btcontroller/";

    /**
     * Can be called repeatedly, because each folder is created only when it is missing and mkdirs
     * also creates any absent parents. A false mkdirs result is only logged, so callers never
     * learn that a folder could not be made.
     */
    public static void createBTCFolders(Context context) {
        File controllerFolder = new File(getControllerDir(context));
        File myControllerFolder = new File(getMyControllerDir(context));
        File downloadsFolder = new File(getControllerDownloadDir(context));

        if (!controllerFolder.exists()) {
            boolean result = controllerFolder.mkdirs();
            L.i(TAG, "controllerFolder: " + result);
        }

        if (!myControllerFolder.exists()) {
            boolean result2 = myControllerFolder.mkdirs();
            L.i(TAG, "myControllerFolder: " + result2);
        }

        if(!downloadsFolder.exists() ){
            boolean result3 = downloadsFolder.mkdirs();
            L.i(TAG, "downloadsFolder: " + result3);
        }
    }

    /**
     * The File is turned into its path string before the folder name is appended, so the result is
     * only a string and no folder is created here.
     */
    public static String getControllerDir(Context context) {
        return context.getFilesDir() + controllerDir;
    }

    /**
     * Root of shared external storage plus the old folder name; only the migration path below
     * reads it.
     */
    private static String getOldControllerDir() {
        return Environment.getExternalStorageDirectory() + oldBTControllerDir;
    }

    public static String getMyControllerDir(Context context) {
        return context.getFilesDir() + myControllerDir;
    }

    /**
     * The target directory must already exist. An existing file with that name is overwritten. An
     * IOException is printed and swallowed, so the caller cannot tell whether the copy succeeded;
     * both streams are closed either way.
     */
    public static void copyResourceFileTo(int resourceId, File dir, String fileName, Resources resources) {
        try(InputStream in = resources.openRawResource(resourceId);
            OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buff = new byte[1024];
            int read = 0;
            // read returns -1 only at end of stream, so a short read of fewer than 1024 bytes is
            // still written with its exact count.
            while((read = in.read(buff,0, buff.length)) != -1) {
                out.write(buff,0,read);
            }

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the image, layout and small preview from the user's folder. Each delete result is
     * ignored, so a file that is already missing is skipped without notice.
     */
    public static void deleteMyControllerFiles(Context context, String controllerName) {
        String dirString = getMyControllerDir(context);
        File dir = new File(dirString);

        //Delete controller image file
        File fileImage = new File(dir, controllerName + ".png");
        fileImage.delete();

        //Delete controller XML file
        File fileController = new File(dir, controllerName + ".xml");
        fileController.delete();

        new File(dir, controllerName + "_small.png").delete();
    }

    /**
     * Deletes a stock or downloaded controller's image and layout. It returns true only when both
     * files were removed, so a controller without its .png reports false even though its .xml is
     * gone.
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean deleteControllerFiles(Context context, String controllerName) {
        L.d(TAG, "deleteControllerFiles: " + controllerName );

        String dirString = FileUtils.getControllerDir(context);
        File dir = new File(dirString);

        //Delete controller image file
        File fileImage = new File(dir, controllerName + ".png");
        L.d(TAG, "Attempting to delete: " + fileImage.getAbsolutePath());
        boolean result = fileImage.delete();
        L.d(TAG, "fileImage.delete(): " + result);

        //Delete controller XML file
        File fileController = new File(dir, controllerName + ".xml");
        boolean result2 = fileController.delete();
        L.d(TAG, "fileController.delete(): " + result2);

        // Both deletes have already run at this point, so the && only combines their results and
        // never skips a delete.
        return result && result2;
    }

    /**
     * Duplicates one of the user's controllers under a new name in the same folder, copying the
     * image, the small preview and the layout in that order. Existing target files are
     * overwritten. If one copy throws, the later copies are skipped, any copies already made stay
     * on disk, and false is returned.
     */
    public static boolean copyController(Context context, String fromControllerName, String toControllerName) {
        String dirString = getMyControllerDir(context);
        File dir = new File(dirString);

        File fileImage = new File(dir, fromControllerName + ".png");
        File fileImageSmall = new File(dir, fromControllerName + "_small.png");
        File fileController = new File(dir, fromControllerName + ".xml");

        File toFileImage = new File(dir, toControllerName + ".png");
        File toFileImageSmall = new File(dir, toControllerName + "_small.png");
        File toFileController = new File(dir, toControllerName + ".xml");

        try {
            copyFile(fileImage, toFileImage);
            copyFile(fileImageSmall, toFileImageSmall);
            copyFile(fileController, toFileController);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            L.e(TAG, "Failed to copy controller", e);
            return false;
        }
    }

    /**
     * Copies byte for byte and replaces any existing target. The nested finally blocks close the
     * output before the input, and the input is still closed when opening the output throws;
     * errors propagate to the caller.
     */
    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);

            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static String getControllerDownloadDir(Context context) {
        return context.getFilesDir() + controllerDownloadDir;
    }

    /**
     * Moves a finished download into the controller folder by rename, image first. The layout is
     * moved only when the image moved, so if the layout rename then fails, the image stays in the
     * controller folder and false is returned.
     */
    public static boolean moveControllerFromDownloads(Context context, String controllerName) {
        L.d(TAG, "Moving downloaded controller: " + controllerName);

        // Plain string concatenation works here because the folder string already ends in "/".
        File fileImage = new File(getControllerDownloadDir(context) + controllerName + ".png");
        File toFileImage = new File(getControllerDir(context) + controllerName + ".png");

        //Move controller image file
        boolean result = fileImage.renameTo(toFileImage);
        L.d(TAG, "Moved: " + fileImage.getAbsolutePath() + "\nTo: " + toFileImage.getAbsolutePath() + "\nWith result: " + result);

        if(result) {
            //Move controller XML file
            File fileController = new File(getControllerDownloadDir(context) + controllerName + ".xml");
            File toFileController = new File(getControllerDir(context) + controllerName + ".xml");
            
            result = fileController.renameTo(toFileController);
            L.d(TAG, "Moved: " + fileController.getAbsolutePath() + "\nTo: " + toFileController.getAbsolutePath() + "\nWith result: " + result);
        }

        return result;
    }

    /**
     * Clears a partial download's image and layout; the delete results are not checked.
     */
    public static void deleteDownloadTempController(Context context, String controllerName) {
        File fileDownload = new File(getControllerDownloadDir(context) + controllerName + ".png");
        File controllerDownload = new File(getControllerDownloadDir(context) + controllerName + ".xml");

        if (fileDownload.exists()) {
            boolean result = fileDownload.delete();
        }

        if (controllerDownload.exists()) {
            boolean result2 = controllerDownload.delete();
        }

    }


    /**
     * Writes a single comma-separated line: Details, file name, creator, description, category, app
     * version. Fields are not quoted, so a comma inside creator or description adds extra fields.
     * The path is returned even when writing failed.
     */
    public static String writeDetailsFileToInternalStorage(Context context,
                                                           String controllerFileName,
                                                           String createdBy,
                                                           String description,
                                                           int category) {
        // The file always has the same name in the downloads folder, so each call replaces the one
        // written before.
        String path = getControllerDownloadDir(context) + "details.txt";
        L.i(TAG, "writeDetailsFileToInternalStorage at: " + path);

        File downloadsFolder = new File(getControllerDownloadDir(context));
        // Creating the folders when downloads is missing lets createNewFile below succeed on a
        // fresh install.
        if(!downloadsFolder.exists()) {
            createBTCFolders(context);
        }

        File file = new File(path);
        // Removing the old copy first makes createNewFile report true for the new file.
        if(file.exists()) {
            boolean result2 = file.delete();
        }

        try {
            boolean result = file.createNewFile();
            L.i(TAG, "details.txt created: " + result);

            // The streams are closed even when a write throws.
            try (FileOutputStream fstream = new FileOutputStream(file);
                 OutputStreamWriter fwriter = new OutputStreamWriter(fstream);
                 BufferedWriter writer = new BufferedWriter(fwriter)) {

                // Stays empty when the package lookup fails, which leaves the last field blank.
                String appVersion = "";
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    appVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Example: name "racer", creator "user", description "fast", category 3 and an
                // empty version give Details,racer,user,fast,3, with a trailing comma.
                String line = "Details" + "," + controllerFileName + "," + createdBy + "," + description + "," + category + "," + appVersion;
                writer.write(line);

                L.w(TAG, "WROTE: Details," + controllerFileName + ".xml," + createdBy + "," + description + "," + category + "," + appVersion);

                // Ends the line with the platform line separator before the try block closes and
                // flushes the writers.
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These logs also run after an IOException was caught, so they do not confirm a successful
        // write.
        L.i(TAG, "details.txt written to disk");
        L.w(TAG, "details.txt exists: " + file.exists());
        return path;
    }

    /**
     * Builds the upload zip at destinationPath from the user's controller layout, image and small
     * preview, plus the details file. It returns true once zip4j has added them; any exception
     * instead posts a UserAlertEvent on the default EventBus and returns false.
     */
    public static boolean zipFilesTogether(Context context, String controllerFileName, String destinationPath, String detailsFilePath) {

        try {
            L.d(TAG, "Zipping " + controllerFileName + " files to " + destinationPath
                    + " with : " + detailsFilePath);

            // The ZipFile object only refers to destinationPath; entries are written there by
            // addFiles below.
            ZipFile zipFile = new ZipFile(destinationPath);
            String zipFileFolder = FileUtils.getMyControllerDir(context);
            ArrayList<File> filesToAdd = new ArrayList<>();
            filesToAdd.add(new File(zipFileFolder + controllerFileName + ".xml"));
            filesToAdd.add(new File(zipFileFolder + controllerFileName + ".png"));
            filesToAdd.add(new File(zipFileFolder + controllerFileName + "_small.png"));
            // The details file is taken from its own path, which need not be inside the user's
            // folder.
            filesToAdd.add(new File(detailsFilePath));

            for(File file : filesToAdd) {
                L.i(TAG, "Zipping file: " + file.getAbsolutePath());
            }

            ZipParameters parameters = new ZipParameters();
            // 8 = deflate
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            // The maximum deflate level trades speed for a smaller upload.
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_MAXIMUM);

            zipFile.addFiles(filesToAdd, parameters);

        } catch (Exception e) {
            e.printStackTrace();
            // The alert includes the exception message, so the user sees why the zip step failed.
            EventBus.getDefault().post(new UserAlertEvent("Error", "An error occurred while uploading. Please try again, error details: " + e.getMessage()));
            return false;
        }

        return true;
    }


    /**
     * Deletes the upload zip at path and the details file. The delete results are ignored.
     */
    public static void deleteUploadTemp(String path, String detailsPath) {
        new File(path).delete();
        //Delete temp details.txt file
        File detailsFile = new File(detailsPath);
        if(detailsFile.exists()) {
            detailsFile.delete();
        }
    }

    /*************
     * MIGRATION
     **************/

    public static boolean moveControllerFromOldBTControllerDir(Context context, String controllerName) {
        //Move controller image file
        File fileImage = new File(getOldControllerDir() + controllerName + ".png");
        File toFileImage = new File(getControllerDir(context) + controllerName + ".png");
        // The old shared-storage folder and the files folder are usually on different file
        // systems, where renameTo fails, so moveFile falls back to copy and delete. As with
        // downloads, the XML is moved only after the image moved.
        boolean result = moveFile(fileImage, toFileImage);

        if(result) {
            //Move controller XML file
            File fileController = new File(getOldControllerDir() + controllerName + ".xml");
            File toFileController = new File(getControllerDir(context) + controllerName + ".xml");
            result = moveFile(fileController, toFileController);
        }

        return result;
    }

    /**
     * Renames, or copies and then deletes the source where renameTo fails (another file system).
     * False only when the copy fails, for example because the source is missing; the delete
     * result is ignored, since the copy already holds the file.
     */
    private static boolean moveFile(File from, File to) {
        // A rename within one file system succeeds at once and skips the copy.
        if (from.renameTo(to)) {
            return true;
        }
        try {
            copyFile(from, to);
            from.delete();
            return true;
        } catch (IOException e) {
            L.e(TAG, "Failed to move " + from.getAbsolutePath(), e);
            return false;
        }
    }
}

/*
 * Shows a grid of key codes for one category, each cell giving a key's name as its title and its
 * numeric code as the description. The constructor resets the shared arrays and then loads entries
 * at once from the KeyCodes resource arrays as "code,name" strings. It then copies them into the
 * description array that drives getCount and getItem. The key code list and the description array
 * are static, so every instance shares them and the latest constructor call replaces what earlier
 * adapters show.
 */
package fendania.btcontroller.controllerBuilder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.controller.KeyCodes;

public class KeycodeAdapter extends BaseAdapter {
    private final static String TAG = KeycodeAdapter.class.getSimpleName();

    /**
     * Static and shared by all instances; it stays null until an adapter is built and is replaced
     * by each new load.
     */
    private static List<String> keyCodes;
    private final Context context;

    /**
     * Starts with one placeholder entry so that getCount reports a single cell until a load
     * finishes.
     */
    private static String[] keyCodeDescription = {"Loading"};

    // Constructor
    public KeycodeAdapter(Context context, int category) {
        L.d(TAG, "--- INSTANTIATE ---");
        this.context = context;
        // Resetting to the localized loading text means that, if loading fails, the grid shows one
        // loading cell rather than the previous category.
        keyCodeDescription = new String[]{context.getString(R.string.general_loading)};

        loadKeyCodes(this.context.getResources(), category);
    }


    private void loadKeyCodes(Resources res, int itemCategory) {

        L.d(TAG, "loading sdcard file - webFileList");

        keyCodes = new ArrayList<>();
        try {
            //Load keycodes from resources
            L.d(TAG, "loading keyCodes");
            // The name, category and code arrays are read in parallel by index, so they must have
            // the same length and order; the loop bound comes from the names array.
            for (int i=0; i<KeyCodes.getKeyCodeName(res).length; i++){
                //Category 8 takes every keycode, otherwise the itemCategoryId must match the selected category
                if (itemCategory == 8 ||
                        (Integer.parseInt(KeyCodes.getKeyCodeCategory(res)[i]) == itemCategory) ){

                    // An entry looks like "12,Name": the code, a comma, then the name, and getView
                    // splits it back apart on the comma.
                    keyCodes.add(KeyCodes.getKeyCodeInt(res)[i] + "," + KeyCodes.getKeyCodeName(res)[i]);
                }
            }

            L.d(TAG, "load complete");
            copyKeyCodesToDescriptions();
        } catch (Exception ex) {
            // Any failure, such as a category string that is not a number, skips the copy step, so
            // the description array keeps its single loading entry.
            L.d(TAG, "Error loading cached webFileList: " + ex.getMessage());
        }
    }

    // Copies the loaded keycodes into the description array
    private void copyKeyCodesToDescriptions() {
        L.d(TAG, "Creating blank list");

        int count = keyCodes.size();
        // Sizing the array to the list keeps getCount and the rows read by getView in step; with
        // no match in the category the grid is empty.
        keyCodeDescription = new String[count];
        for (int i = 0; i < count; i++) {
            try {
                keyCodeDescription[i] = keyCodes.get(i);
            } catch (Exception ex) {
                L.d(TAG, "Error reading xml file, may have moved or is missing: " + ex.getMessage());
            }
        }
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return keyCodeDescription.length;
    }

    @Override
    public Object getItem(int i) {
        // The "code,name" entry, so a click handler can read back the chosen key.
        return keyCodeDescription[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row has the same id, 0, so callers must use the position or getItem to tell rows
        // apart.
        return 0;
    }

    // Populate GridView
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View gridView = convertView;

        // checking whether an existing view is being reused, otherwise inflate the grid item view
        if (gridView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            gridView = inflater.inflate(R.layout.griditem_keycode, parent, false);
        }

        String title = context.getString(R.string.keycodes_loading);
        String description = context.getString(R.string.keycodes_loading_description);

        // Entries are stored as "id,name"
        if (keyCodes != null && keyCodes.size()>position) {
            // For "12,Name" the title becomes "Name" and the description becomes "ID: 12";
            // positions past the list keep the loading texts.
            title = keyCodes.get(position).split(",")[1].trim();
            description = "ID: " + keyCodes.get(position).split(",")[0].trim();
        }

        //Set value of items we are showing.. title and description
        if (gridView != null) {
            TextView titleTextView = gridView.findViewById(R.id.tvGridItemTitle);
            TextView descriptionTextView = gridView.findViewById(R.id.tvGridItemDescription);

            titleTextView.setText(title);
            descriptionTextView.setText(description.trim());

            //Animate the rise of buttons
            Animation a = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up);
            // Runs on every bind, so recycled cells scale up again each time they scroll back in.
            gridView.startAnimation(a);
        }

        return gridView;
    }

}

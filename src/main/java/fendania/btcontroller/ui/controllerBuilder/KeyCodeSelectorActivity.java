/*
 * Lets the user pick a key and returns it as its position in the key list. The drawer lists the
 * KeycodeTitles categories. Choosing one rebuilds the grid for that index, checks the drawer entry
 * and sets the title, and the screen starts on the last category. A grid tap returns RESULT_OK
 * with the key's position and finishes.
 */
package fendania.btcontroller.ui.controllerBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import fendania.btcontroller.Controller.KeycodeTitles;
import fendania.btcontroller.R;
import fendania.btcontroller.controller.KeyCodes;
import fendania.btcontroller.controllerBuilder.KeycodeAdapter;
import fendania.btcontroller.databinding.FragmentKeycodeLayoutBinding;

/**
 * Key picker: a drawer of key categories and a grid of their keys. A tap returns the key's
 * position in the keyCodeName array under EXTRA_KEYCODE_POSITION.
 */
public class KeyCodeSelectorActivity extends AppCompatActivity {

    public static final String EXTRA_KEYCODE_POSITION = "keycode_position";

    private FragmentKeycodeLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentKeycodeLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        binding.drawerListView.setAdapter(new ArrayAdapter<>(this, R.layout.drawer_list_item, KeycodeTitles.KEYCODETITLES));
        binding.drawerListView.setOnItemClickListener((parent, view, position, id) -> {
            showCategory(position);
            binding.keycodeDrawerLayout.closeDrawers();
        });

        binding.gvKeycodes.setOnItemClickListener((parent, view, position, id) -> {
            // Items are "code,name"
            String name = ((String) parent.getItemAtPosition(position)).split(",")[1].trim();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_KEYCODE_POSITION, KeyCodes.getKeyCodePositionFromName(getResources(), name)));
            finish();
        });

        // ALL, the last title
        showCategory(KeycodeTitles.KEYCODETITLES.length - 1);
    }

    /**
     * category must be a valid index into KEYCODETITLES, or the title lookup throws.
     */
    private void showCategory(int category) {
        binding.gvKeycodes.setAdapter(new KeycodeAdapter(this, category));
        binding.drawerListView.setItemChecked(category, true);
        setTitle(KeycodeTitles.KEYCODETITLES[category]);
    }
}

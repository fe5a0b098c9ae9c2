package fendania.btcontroller.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaouan.revealator.Revealator;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import fendania.btcontroller.Controller.ControllerData;
import fendania.btcontroller.Controller.ControllerModel;
import fendania.btcontroller.Event.ShowDialogEvent;
import fendania.btcontroller.Event.ShowMyControllersFABEvent;
import fendania.btcontroller.Log.L;
import fendania.btcontroller.R;
import fendania.btcontroller.Utils.FileUtils;
import fendania.btcontroller.databinding.RecycleritemMycontrollersBinding;
import fendania.btcontroller.ui.controllerBuilder.ControllerBuilderActivity;

/**
 * Lists the user's own controllers. Tapping a controller icon reveals an options panel over that
 * item with Use, Edit, Copy, Delete, Upload and Cancel.
 */
public class MyControllersAdapter
        extends RecyclerView.Adapter<MyControllersAdapter.ViewHolder> {

    private final static String TAG = MyControllersAdapter.class.getSimpleName();
    private final Context context;
    private ArrayList<ControllerModel> data;

    public MyControllersAdapter(Context context, ArrayList<ControllerModel> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Swaps in a new list reference, so selection changes and removals afterwards act on the new
     * list. Every row is rebound.
     */
    public void updateData(ArrayList<ControllerModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(RecycleritemMycontrollersBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        final ControllerModel controllerModel = data.get(position);


        vh.binding.tvControllerName.setText(String.valueOf(controllerModel.getName()));
        vh.binding.tvControllerDownloads.setText(String.valueOf(controllerModel.getDownloadCount()));

        //Show controller image
        File previewImage = new File(FileUtils.getMyControllerDir(context) + controllerModel.getName()+".png");
        L.i(TAG, "My Controller image loc: " + previewImage.getAbsolutePath());
        // The path joins the my controllers directory straight to the name, so that directory
        // string must end with a separator, e.g. ".../mycontrollers/" + "Racer" + ".png". The
        // preview is decoded only when that file exists; otherwise the reused view is cleared.
        if (previewImage.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(previewImage.getAbsolutePath());
            vh.binding.ivController.setImageBitmap(bmp);
        } else {
            vh.binding.ivController.setImageBitmap(null);
        }


        //Is controller selected (already applied to phone)?
        if (controllerModel.isSelected()) {
            vh.binding.ivSelected.setVisibility(View.VISIBLE);
            vh.binding.vSelectedShadow.setVisibility(View.VISIBLE);
            vh.binding.rlMyController.setBackgroundResource(android.R.color.white);
            vh.binding.ivControllerBorder.setVisibility(View.VISIBLE);
        } else {
            // Each view changed in the selected branch is reset here, because holders are reused
            // for other rows.
            vh.binding.ivSelected.setVisibility(View.GONE);
            vh.binding.vSelectedShadow.setVisibility(View.GONE);
            vh.binding.rlMyController.setBackgroundResource(android.R.color.transparent);
            vh.binding.ivControllerBorder.setVisibility(View.GONE);
        }

        //OnClick listener for the controller icon. Show option box around icon.
        vh.binding.flController.setOnClickListener(v -> {
            Revealator.reveal(vh.binding.llMyControllerOptions).start();

            // Only the last row hides the floating button when its options open. The closing
            // actions below show it again for that row.
            if (vh.getAdapterPosition() == data.size()-1){
                EventBus.getDefault().post(new ShowMyControllersFABEvent(false));
            }

        });


        // Prevent OnClick from passing through to the controller icon
        vh.binding.llMyControllerOptions.setOnClickListener(v -> {
            //Dont do anything
        });

        //OnClick=Use this controller
        vh.binding.ivOptionsUse.setOnClickListener(v -> {
            //Clear selected flag from any other if any
            for (int i = 0; i < data.size(); i++) {
                // This stops at the first selected row it finds. It relies on at most one
                // controller being selected at a time.
                if (data.get(i).isSelected()) {
                    data.get(i).setSelected(false);
                    notifyItemChanged(i);
                    break;
                }
            }
            Revealator.unreveal(vh.binding.llMyControllerOptions).start();

            //Save controller to database
            ControllerData.selectController(controllerModel.getName(), true);

            //Apply selected state to this
            data.get(vh.getAdapterPosition()).setSelected(true);
            // The position is read when the click happens, not taken from the bound position, so
            // it stays right after earlier rows are removed.
            notifyItemChanged(vh.getAdapterPosition());
            if (vh.getAdapterPosition() == data.size() - 1) {
                EventBus.getDefault().post(new ShowMyControllersFABEvent(true));
            }
        });

        //OnClick=Edit this controller
        vh.binding.ivOptionsEdit.setOnClickListener(v -> {
            Revealator.unreveal(vh.binding.llMyControllerOptions).start();


            Intent i = new Intent(context, ControllerBuilderActivity.class);
            i.putExtra("controller_name", controllerModel.getName());
            i.putExtra("controller_ismy", true);

            //Clear out any activities, we want fresh instance
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required when the context is not an Activity, for example an application
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            if (vh.getAdapterPosition() == data.size() - 1) {
                EventBus.getDefault().post(new ShowMyControllersFABEvent(true));
            }
        });

        //OnClick=Copy this controller
        vh.binding.ivOptionsCopy.setOnClickListener(v -> {
            //Ask user for copy name
            EventBus.getDefault().post(new ShowDialogEvent(1, -1, controllerModel.getName()));
        });

        //OnClick=Delete this controller
        vh.binding.ivOptionsDelete.setOnClickListener(v -> {
            //Ask user are you sure
            EventBus.getDefault().post(new ShowDialogEvent(0, -1, controllerModel.getName()));

            // Dialog codes used by this adapter are 0 delete, 1 copy and 3 upload. Copy and delete
            // pass -1 for the position and send only the name.
            if (vh.getAdapterPosition() == data.size() - 1) {
                EventBus.getDefault().post(new ShowMyControllersFABEvent(true));
            }
        });

        //OnClick=Upload this controller to cloud
        vh.binding.ivOptionsUpload.setOnClickListener(v -> {
            // Upload always shows the floating button again, whatever the row. It passes the
            // current row position along with the name.
            EventBus.getDefault().post(new ShowMyControllersFABEvent(true));
            Revealator.unreveal(vh.binding.llMyControllerOptions).start();
            //Ask user are you sure
            EventBus.getDefault().post(new ShowDialogEvent(3, vh.getAdapterPosition(), controllerModel.getName()));
        });

        //OnClick=Cancel options
        vh.binding.ivOptionsCancel.setOnClickListener(v -> {
            Revealator.unreveal(vh.binding.llMyControllerOptions).start();

            if (vh.getAdapterPosition() == data.size() - 1) {
                EventBus.getDefault().post(new ShowMyControllersFABEvent(true));
            }
        });

        //Is the controller previously uploaded to cloud. If yes, show 'Update' else show 'Upload'
        if (controllerModel.getDeleteCode() == null || controllerModel.getDeleteCode().equals("")) {
            // A null or empty delete code means the controller was never uploaded, so the label
            // reads Upload.
            vh.binding.tvOptionsUpload.setText(R.string.general_upload);
        } else {
            vh.binding.tvOptionsUpload.setText(R.string.general_update);
        }

        //Update downloads count straight from the DB
        ControllerModel updatedControllerModel = ControllerData.getController(controllerModel.getName(), false);
        // The count is re-read from the database on every bind and overrides the list model's
        // value. A controller missing from the database shows 0.
        if (updatedControllerModel != null) {
            vh.binding.tvControllerDownloads.setText(String.valueOf(updatedControllerModel.getDownloadCount()));
        } else {
            vh.binding.tvControllerDownloads.setText("0");
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecycleritemMycontrollersBinding binding;
        ViewHolder (RecycleritemMycontrollersBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Deletes the database record first, then the first list entry with that name. Any later
     * entries with the same name stay.
     */
    public void removeController(String controllerName){
        //First delete from sql table
        ControllerData.deleteController(controllerName);
        //Remove from list view and from the data list
        for (ControllerModel con: data) {
            // The break is needed. Going on with the for-each after changing the list would throw
            // ConcurrentModificationException.
            if (con.getName().equals(controllerName)){
                notifyItemRemoved(data.indexOf(con));
                data.remove(con);
                break;
            }
        }

    }
}

/*
 * Shows a list of videos as title and thumbnail rows, and opens the tapped video by handing its id
 * to IntentUtils. updateData swaps in a new list and redraws every row. Thumbnails load through
 * Glide into each row's image view.
 */
package fendania.btcontroller.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import fendania.btcontroller.R;
import fendania.btcontroller.Youtube.YoutubeVideoItemModel;
import fendania.btcontroller.utils.IntentUtils;

public class YoutubeVideoListAdapter extends RecyclerView.Adapter<YoutubeVideoListAdapter.ViewHolder> {

    private final static String TAG = YoutubeVideoListAdapter.class.getSimpleName();

    private final Context context;
    private ArrayList<YoutubeVideoItemModel> items;

    public YoutubeVideoListAdapter(Context context, ArrayList<YoutubeVideoItemModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up the three views once per row view, so binding does not search the layout again when
     * rows are recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final ImageView ivThumbnail;
        public final ConstraintLayout clVideo;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            clVideo = view.findViewById(R.id.clVideo);
        }
    }

    /**
     * Replaces the list reference rather than copying it, and then rebinds every visible row
     * because no finer change is reported.
     */
    public void updateData(ArrayList<YoutubeVideoItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public YoutubeVideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recycleritem_youtube_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final YoutubeVideoItemModel item = items.get(position);

        holder.tvTitle.setText(item.getTitle());
        // The listener captures the item bound here, so each tap opens the video of the row as it
        // was last bound.
        holder.clVideo.setOnClickListener(v -> IntentUtils.openYoutubeVideo(context, item.getVideoId()));

        // Load the image using Glide
        Glide.with(context)
                .load(item.getThumbnailUrl())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because the count is read straight from it.
        return items.size();
    }

}

/*
 * Lists product entries as RecyclerView rows, each with a name, a description, a video thumbnail
 * and buttons for a PDF and a video. Each bind starts a background AsyncTask that grabs a frame
 * from the video URL with MediaMetadataRetriever. The image view's tag records which URL that view
 * currently expects, so a late result for a recycled row is dropped. Taps on the PDF and video
 * buttons go to the fragment in the main container only when it is a ProductFabFragment. Tapping
 * the row itself starts PlayerActivity with the video URL, and updateList swaps in a new list and
 * redraws.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.PlayerActivity;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.fragments.ProductFabFragment;
import com.beltatix.cdms.models.ProductFabModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductFabRVAdapter extends RecyclerView.Adapter<ProductFabRVAdapter.ProductFABViewHolder> {

    Context context;
    LayoutInflater inflater;
    ArrayList<ProductFabModel> arrayListProduct;
    Utilities utilities;
    Context ctx;
    FragmentManager fm;
    Fragment frag = null;
    VideoRequestHandler videoRequestHandler;
    Picasso picassoInstance;


    public ProductFabRVAdapter(Context context, ArrayList<ProductFabModel> arrayListProduct) {

        inflater = LayoutInflater.from(context);
        utilities = Utilities.getInstance(context);
        this.context = context;
        this.arrayListProduct = arrayListProduct;

        //setup picasso for playing videos within it
        //using request handler
        videoRequestHandler = new VideoRequestHandler();
        // Builds a separate Picasso instance on the application context with the
        // VideoRequestHandler registered, kept in picassoInstance.
        picassoInstance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(videoRequestHandler)
                .build();
    }

    @Override
    public ProductFABViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ctx = parent.getContext();
        // The cast requires the RecyclerView to live in a BaseCompatActivity; fm is set again each
        // time a holder is created and is then used by every bind.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        View v = inflater.inflate(R.layout.layout_product_fab_row, null);

        ProductFABViewHolder holder = new ProductFABViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductFABViewHolder holder, final int position) {

        // Resolved at bind time, and click listeners read the field only when tapped, so they
        // reach whichever fragment the most recent bind found.
        frag = fm.findFragmentById(R.id.mainContainer);

        String urlPdf = arrayListProduct.get(position).getPdfUrl();
        final String urlVideo = arrayListProduct.get(position).getVideoUrl();

        holder.tvName.setText(arrayListProduct.get(position).getVideoName());
        setUpThubnail(holder.ivThumbNail, holder.progressBar, urlVideo, holder.frameLayout);
        // The model's description text goes into the view named for the video's duration.
        holder.tvVideoDuration.setText(arrayListProduct.get(position).getDescription());

        holder.ivPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //download pdf
                if (frag instanceof ProductFabFragment)
                    ((ProductFabFragment) frag).downloadPDFFile(position);
            }
        });

        holder.ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (frag instanceof ProductFabFragment)
                    ((ProductFabFragment) frag).shareVideoURL(arrayListProduct.get(holder.getAdapterPosition()).getVideoUrl());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PlayerActivity.class);
                // The URL is stored under the Extras.URL constant's name, so PlayerActivity must
                // read it with that same key.
                intent.putExtra(Extras.URL.name(), urlVideo);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Starts one background frame grab per call. The URL is stored as the image view's tag before
     * execute, so onPostExecute can check that the row still shows this video.
     */
    void setUpThubnail(final ImageView ivThumbNail, final ProgressBar progressBar, final String urlVideo, final FrameLayout frameLayout) {


        AsyncTask<String, Void, Bitmap> asyncTask = new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(String... strings) {

                Bitmap bitmap = null;
                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

                    // An empty header map is passed because this setDataSource overload takes one
                    // for network URLs; any failure is printed and leaves the bitmap null.
                    mediaMetadataRetriever.setDataSource(strings[0], new HashMap<String, String>());
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                super.onPostExecute(bitmap);

                // If the row was rebound to another URL while the frame was being fetched, the tag
                // now holds a different string and this result is discarded.
                if (ivThumbNail.getTag() != urlVideo)
                    return;

                // Clears the placeholder padding, stretches the frame to fill the view and hides
                // the spinner.
                ivThumbNail.setPadding(0, 0, 0, 0);
                ivThumbNail.setImageBitmap(bitmap);
                ivThumbNail.setScaleType(ImageView.ScaleType.FIT_XY);
                progressBar.setVisibility(View.GONE);

                // Both the frame layout and the image view are widened to MATCH_PARENT so the
                // thumbnail spans the full row width.
                ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.setLayoutParams(params);

                ViewGroup.LayoutParams imageViewLayoutParams = ivThumbNail.getLayoutParams();
                imageViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ivThumbNail.setLayoutParams(imageViewLayoutParams);

            }
        };
        ivThumbNail.setTag(urlVideo);
        asyncTask.execute(urlVideo);

    }

    @Override
    public int getItemCount() {
        return arrayListProduct.size();
    }

    /**
     * Reads the duration metadata in milliseconds and formats it with convertMillieToHMmSs; an
     * IOException yields an empty string.
     */
    public String getDurationOfVideo(String videoURL) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoURL, new HashMap<String, String>());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            return convertMillieToHMmSs(Long.parseLong(duration));
        } catch (java.io.IOException e) {
            return "";
        } finally {

        }
    }

    /**
     * Example: 3,725,000 ms is 3725 s, which gives 5 s, 62 % 60 = 2 min and 1 h, so "01:02:05".
     * 125,000 ms has no hour and gives "02:05". Hours wrap modulo 24, so 90,000,000 ms (25 h)
     * shows as "01:00:00".
     */
    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }

    }

    /**
     * Replaces the list reference outright rather than merging, then redraws every row.
     */
    public void updateList(ArrayList<ProductFabModel> newlist) {
        arrayListProduct = newlist;
        notifyDataSetChanged();
    }

    class ProductFABViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumbNail, ivVideo, ivPDF;
        TextView tvName;
        TextView tvVideoDuration;
        ProgressBar progressBar;
        FrameLayout frameLayout;

        public ProductFABViewHolder(View itemView) {
            super(itemView);

            ivThumbNail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            tvName = (TextView) itemView.findViewById(R.id.tvDescription);
            ivPDF = (ImageView) itemView.findViewById(R.id.imgPDF);
            ivVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
            tvVideoDuration = (TextView) itemView.findViewById(R.id.tv_videotime);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
        }
    }

}

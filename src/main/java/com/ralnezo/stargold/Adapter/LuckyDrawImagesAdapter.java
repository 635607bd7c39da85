/*
 * Feeds a RecyclerView one image row per LuckyDrawImage. Rows are inflated from
 * item_lucky_draw_image, and the ViewHolder finds its ImageView once. Each bind then hands the
 * item's imageUrl to Glide for that ImageView. The adapter keeps the caller's list rather than a
 * copy, so getItemCount and binding see later changes to that list.
 */
package com.ralnezo.stargold.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnezo.stargold.Model.LuckyDrawImage;
import com.ralnezo.stargold.R;

import java.util.ArrayList;

/**
 * Image strip of the draw screen: one image an item, loaded from its address.
 */
public class LuckyDrawImagesAdapter extends RecyclerView.Adapter<LuckyDrawImagesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<LuckyDrawImage> imageModelList;

    public LuckyDrawImagesAdapter(Context context, ArrayList<LuckyDrawImage> imageModelList) {
        this.context = context;
        this.imageModelList = imageModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lucky_draw_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads on other threads and sets the image later, so a freshly bound row can show
        // no drawable for a while.
        Glide.with(context).load(imageModelList.get(position).getImageUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imageModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.lucky_draw_img);
        }
    }
}

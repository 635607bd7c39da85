/*
 * Feeds a RecyclerView one text row per LuckyDrawNews: rows are inflated from
 * item_lucky_draw_news, and each bind writes the item's news into the row's TextView. The caller's
 * list is kept, not copied, so items appended to it count once the RecyclerView is told of them.
 */
package com.ralnezo.stargold.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnezo.stargold.Model.LuckyDrawNews;
import com.ralnezo.stargold.R;

import java.util.ArrayList;

/**
 * News ticker of the draw screen: one news text an item.
 */
public class LuckyDrawNewsAdapter extends RecyclerView.Adapter<LuckyDrawNewsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<LuckyDrawNews> newsModelList;

    public LuckyDrawNewsAdapter(Context context, ArrayList<LuckyDrawNews> newsModelList) {
        this.context = context;
        this.newsModelList = newsModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lucky_draw_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A document without a news field leaves getNews null, which TextView shows as empty text.
        holder.news.setText(newsModelList.get(position).getNews());
    }

    @Override
    public int getItemCount() {
        return newsModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView news;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            news = itemView.findViewById(R.id.lucky_draw_news_text);
        }
    }
}

/*
 * Keeps two lists: keywords, the caller's list, which is displayed and rewritten in place by
 * filtering, and allKeywords, a copy taken in the constructor that every filter pass searches. A
 * caller passes a query to getFilter().filter(...). Android's Filter runs performFiltering off the
 * main thread and then publishResults on the UI thread, which swaps the displayed contents and
 * refreshes the whole list.
 */
package com.sollalia.developeramit.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.activities.ViewNewsBySearchKeywordActivity;
import com.sollalia.developeramit.models.trendingsearchdetails.TrendingKeyword;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists trending keywords and filters them by case-insensitive substring. A tap opens
 * ViewNewsBySearchKeywordActivity for that keyword.
 */
public class TrendingKeywordAdapter extends RecyclerView.Adapter<TrendingKeywordAdapter.KeywordViewHolder> implements Filterable {

    private List<TrendingKeyword> keywords, allKeywords;
    private Context context;
    private ProgressBar progressBar;

    public TrendingKeywordAdapter(Context context,List<TrendingKeyword> keywords, ProgressBar progressBar){
        this.context = context;
        this.keywords = keywords;
        // Snapshot of the starting keywords; entries added to the caller's list later are never
        // searched.
        this.allKeywords = new ArrayList<>(keywords);
        this.progressBar = progressBar;
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public Filter getFilter() {
        // Every call returns the same Filter instance.
        return filter;
    }


    @Override
    public void onBindViewHolder(@NonNull KeywordViewHolder holder, int position) {

        // Final so the click listener opens the keyword bound at this time.
        final TrendingKeyword keyword = keywords.get(position);

         holder.title.setText(keyword.getSearchKeyword());

         holder.cardView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 context.startActivity(new Intent(context, ViewNewsBySearchKeywordActivity.class)
                                 .putExtra("KEYWORD",keyword.getSearchKeyword()));
             }
         });

         // Hides the caller's loading indicator once a row binds; an empty result never hides it.
         progressBar.setVisibility(View.GONE);
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search, parent, false);

        return new KeywordViewHolder(view);
    }



    static class KeywordViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView title;

        KeywordViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            title = view.findViewById(R.id.title);
        }
    }

    /**
     * The field initializer runs before the constructor body, but the filter reads allKeywords
     * only when filtering, after construction has finished.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            List<TrendingKeyword> filteredKeywords = new ArrayList<>();

            // An empty query restores the full snapshot instead of matching against an empty
            // string.
            if (charSequence.toString().isEmpty()){
                filteredKeywords.addAll(allKeywords);
            }
            else{
                for (TrendingKeyword keyword : allKeywords){
                    // Both sides are lowercased, so the query "IPL" matches the keyword "ipl
                    // final".
                    if (keyword.getSearchKeyword().toLowerCase().contains(charSequence.toString().toLowerCase())){
                        filteredKeywords.add(keyword);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredKeywords;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing then refilling changes the caller's list object itself; the raw Collection
            // cast is needed because values is typed as Object.
            keywords.clear();
            keywords.addAll((Collection) filterResults.values);
            notifyDataSetChanged();
        }
    };

}

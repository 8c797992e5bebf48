/*
 * Passes each adapter callback shown here to one wrapped adapter. A subclass can then override
 * just the members it changes, such as count, view type and binding, and inherit the rest.
 * FacebookAdAdapter does this to interleave ad rows with the wrapped items.
 */
package com.sollalia.developeramit.adapters.nativead;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class WrapperAdapter extends RecyclerView.Adapter {

    /**
     * The adapter that supplies the real items and view holders.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
        // Relays only onChanged, as notifyDataSetChanged on this wrapper; finer-grained insert,
        // remove or move events are not relayed through this observer.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Passes the count through unchanged; a subclass that adds rows must also override view
        // type and binding so positions map back to the wrapped adapter.
        return adapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The position is passed on unmapped.
        return adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }

    /**
     * Observers registered on the wrapper are attached to the wrapped adapter and hear its
     * notifications directly.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Sets the flag on the wrapped adapter, not on this wrapper.
        adapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.unregisterAdapterDataObserver(observer);
    }
}

/*
 * Binds transaction records into rows of transaction_layout, the same layout the redeem history
 * uses. Each row shows the name, the amount and the creation time after a "Date:" label, and each
 * bind hides the caller's progress bar.
 */
package com.sollalia.developeramit.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollalia.developeramit.R;
import com.sollalia.developeramit.models.registerdetails.TransactionList;

import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> {


    private List<TransactionList> transactions;
    private Context context;
    /**
     * Owned by the caller; it is hidden only when a row binds, so with an empty list it stays
     * visible.
     */
    private ProgressBar progressBar;

    public TransactionListAdapter(Context context, List<TransactionList> transactions, ProgressBar progressBar) {
        this.context = context;
        this.transactions = transactions;
        this.progressBar = progressBar;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {

        final TransactionList transactionList = transactions.get(position);

        holder.amount.setText(transactionList.getTransactionAmount());
        holder.name.setText(transactionList.getTransactionName());
        // The label is joined to the date in code, which is why the SetTextI18n lint check is
        // suppressed.
        holder.date.setText(" Date: "+transactionList.getCreatedAt());
        // Runs on every bind; only the first one changes anything visible.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_layout, parent, false);

        return new TransactionViewHolder(view);
    }





    static class TransactionViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView amount;
        TextView date;

        TransactionViewHolder(View view) {
            super(view);

            // The transaction name goes into the paymentDetails view because both adapters share
            // transaction_layout.
            name = view.findViewById(R.id.paymentDetails);
            amount = view.findViewById(R.id.amount);
            date = view.findViewById(R.id.date);
            TextView status = view.findViewById(R.id.status);


        }
    }
}

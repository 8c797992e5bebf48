/*
 * Binds redeem history records into rows of transaction_layout showing the payment detail, the
 * amount and the creation time after a "Date:" label. Each bind also hides the caller's progress
 * bar.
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
import com.sollalia.developeramit.models.registerdetails.RedeemHistory;

import java.util.List;

public class RedeemHistoryAdapter extends RecyclerView.Adapter<RedeemHistoryAdapter.RedeemHistoryViewHolder> {


    private List<RedeemHistory> history;
    private Context context;
    /**
     * Owned by the caller and hidden only from onBindViewHolder, so it stays visible while the
     * list is empty and nothing binds.
     */
    private ProgressBar progressBar;

    public RedeemHistoryAdapter(Context context, List<RedeemHistory> history, ProgressBar progressBar) {
        this.context = context;
        this.history = history;
        this.progressBar = progressBar;
    }

    @Override
    public int getItemCount() {
        return history.size();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RedeemHistoryViewHolder holder, int position) {

        final RedeemHistory redeemHistory = history.get(position);

        holder.paymentDetails.setText(redeemHistory.getPaymentDetail());
        holder.amount.setText(redeemHistory.getRedeemAmount());
        // The leading space and label are joined to the date in code, which is why the SetTextI18n
        // lint check is suppressed.
        holder.date.setText(" Date: "+redeemHistory.getCreatedAt());
        // The first bound row hides the loading indicator; later binds set the same state again.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public RedeemHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_layout, parent, false);

        return new RedeemHistoryViewHolder(view);
    }





    /**
     * Caches the three text views of one inflated row.
     */
    static class RedeemHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView amount, paymentDetails,date;

        RedeemHistoryViewHolder(View view) {
            super(view);

            paymentDetails = view.findViewById(R.id.paymentDetails);
            amount = view.findViewById(R.id.amount);
            date = view.findViewById(R.id.date);


        }
    }

}

/*
 * Shows the user's wallet: current and lifetime balance, a spinner of redeem amounts, two number
 * fields, a redeem button and a child NativeAdFragment. onCreateView only builds the views and
 * stores references to them in fields; onResume then loads the balance from the server and binds
 * the redeem button, so both run again each time the fragment returns to the foreground.
 * loadBalance fills currentBalance, minimumRedeemAmount and minimumRedeemMessage, which the redeem
 * button's checks read, while onItemSelected fills selectedAmount. The redeem click runs its
 * checks in a fixed order and, once the user accepts a notice, sendRedeemRequest posts the request
 * and updates the same fields from the reply.
 */
package com.sollalia.developeramit.ui.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.activities.RedeemHistoryActivity;
import com.sollalia.developeramit.activities.TransactionListActivity;
import com.sollalia.developeramit.api.ApiClient;
import com.sollalia.developeramit.models.registerdetails.RegisterDetails;
import com.sollalia.developeramit.storage.SharedPrefManager;
import com.sollalia.developeramit.nativead.NativeAdFragment;
import com.sollalia.developeramit.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.text.Html.FROM_HTML_MODE_LEGACY;

public class WalletFragment extends Fragment implements AdapterView.OnItemSelectedListener {


    /**
     * Kept so setupRedeemButton, called from onResume, can find the redeem button after
     * onCreateView has returned.
     */
    private View rootView;

    private TextView balanceText, lifetimeEarnedText, minimumRedeemText;
    private EditText paytmNumberInput, paytmNumberConfirmInput;
    /**
     * Both start at 0 until loadBalance succeeds, so before the first reply the check 0 < 0 is
     * false and a click goes on to the later checks.
     */
    private int currentBalance, minimumRedeemAmount;
    /**
     * selectedAmount is the spinner item text set by onItemSelected; minimumRedeemMessage keeps
     * the raw HTML string from the server so the low-balance dialog can append it to its own HTML.
     */
    private String selectedAmount, minimumRedeemMessage;
    /**
     * redeemProgress is visible only while a redeem request is in flight; balanceProgress is
     * hidden once a balance call ends, whether or not it succeeded.
     */
    private SpinKitView redeemProgress, balanceProgress;

    /**
     * Reloads the balance and binds the redeem button on every call. setOnClickListener replaces
     * any earlier listener rather than adding a second one. This needs rootView and the text views
     * that onCreateView assigns to already exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
        setupRedeemButton();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the caller attaches the returned view to container.
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);

        //Native Ad
        Fragment nativeAdFragment = new NativeAdFragment();
        // The child fragment manager ties the ad fragment to this fragment's lifecycle, and
        // replace swaps out any ad fragment already in nativeAd1 when the view is rebuilt instead
        // of stacking a second one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.nativeAd1, nativeAdFragment);
        transaction.commit();

        // Both history buttons start their activity with no extras; what they show is decided by
        // those activities.
        View seeHistoryBtn = rootView.findViewById(R.id.see_redeem_history_btn);
        seeHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent redeemHistory = new Intent(requireActivity(), RedeemHistoryActivity.class);
                startActivity(redeemHistory);
            }
        });

        View seeTransactionListBtn = rootView.findViewById(R.id.see_transaction_list_btn);
        seeTransactionListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent transactionList = new Intent(requireActivity(), TransactionListActivity.class);
                startActivity(transactionList);
            }
        });

        ((TextView) rootView.findViewById(R.id.toolbarText)).setText("My Wallet");

        // These text views are written from the network callbacks, so they must be assigned here
        // before onResume starts loadBalance.
        balanceText = rootView.findViewById(R.id.currentbal);
        lifetimeEarnedText = rootView.findViewById(R.id.lifetimeEarned);
        minimumRedeemText = rootView.findViewById(R.id.minimum_redeem_txt);

        paytmNumberInput = rootView.findViewById(R.id.editTextPaytmNum);
        paytmNumberConfirmInput = rootView.findViewById(R.id.editTextPaytmNum2);

        Spinner spinner = rootView.findViewById(R.id.spinner);
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireActivity(),
                    R.array.minimum_Redeem_amount, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
            spinner.setAdapter(adapter);
            // The fragment itself receives selections, so the chosen item's text ends up in
            // selectedAmount.
            spinner.setOnItemSelectedListener(this);

        redeemProgress = rootView.findViewById(R.id.progress);
        balanceProgress = rootView.findViewById(R.id.progress2);

        return rootView;
    }

    /**
     * The refer code and JWT are read from SharedPrefManager on every call; the request runs
     * asynchronously and its results arrive in the callback below.
     */
    private void loadBalance() {
        Call<RegisterDetails> call = ApiClient.getInstance().getApi().displayBalance(SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode(),
                SharedPrefManager.getInstance(requireActivity()).getJwtToken());
        call.enqueue(new Callback<RegisterDetails>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<RegisterDetails> call, @NonNull Response<RegisterDetails> response) {
                // With a null body the fields keep their old values and balanceProgress stays
                // visible.
                if(response.body() != null) {
                    // Only the first entry of the returned user list is read; the same value also
                    // goes into currentBalance for the redeem check.
                    balanceText.setText("" + response.body().getUser().get(0).getCurrentBalance());
                    currentBalance = response.body().getUser().get(0).getCurrentBalance();

                    lifetimeEarnedText.setText("" + response.body().getUser().get(0).getLifetimeEarned());

                    // Html.fromHtml with a flags argument exists only from API 24 (N); older
                    // releases use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        minimumRedeemText.setText(Html.fromHtml(response.body().getMinimum_redeem_text(),
                                FROM_HTML_MODE_LEGACY));
                    } else {
                        minimumRedeemText.setText(Html.fromHtml(response.body().getMinimum_redeem_text()));
                    }
                    minimumRedeemMessage = response.body().getMinimum_redeem_text();
                    // The server supplies the threshold, so the balance check in setupRedeemButton
                    // follows whatever the last reply said.
                    minimumRedeemAmount = response.body().getMinimum_redeem_amount();

                    //Hiding Progress
                    balanceProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterDetails> call, @NonNull Throwable t) {
                
                //Hiding Progress
                balanceProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A click runs the checks in order, and the first that fails shows its own dialog and stops:
     * balance below the minimum, the placeholder item still selected, a number shorter than 10
     * characters, then the two numbers differing. Only when all of them pass does a notice appear,
     * and its button sends the request.
     */
    private void setupRedeemButton() {

        rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder;
                // With a balance of 30 and a minimum of 50, 30 < 50 is true, so the low-balance
                // dialog is shown and none of the later checks run.
                if (currentBalance < minimumRedeemAmount) {
                    dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setCancelable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dialogBuilder.setMessage(Html.fromHtml("Sorry, You Don't Have Enough Balance to Redeem<BR><BR>"
                                +minimumRedeemMessage, FROM_HTML_MODE_LEGACY));
                    } else {
                        dialogBuilder.setMessage(Html.fromHtml("Sorry, You Don't Have Enough Balance to Redeem<BR><BR>"
                                +minimumRedeemMessage));
                    }
                    // The empty listener only lets the button dismiss the dialog;
                    // setCancelable(false) blocks back-press and outside-touch dismissal.
                    dialogBuilder.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialogAndroid = dialogBuilder.create();
                    alertDialogAndroid.show();
                } else if(selectedAmount.equals("Select amount to transfer")) {
                    dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setTitle("Please Select Amount");
                    dialogBuilder.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialogAndroid = dialogBuilder.create();
                    alertDialogAndroid.show();
                } else if(paytmNumberInput.getText().toString().length() < 10) {
                    dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setTitle("Please Enter Valid PayTM Number");
                    dialogBuilder.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialogAndroid = dialogBuilder.create();
                    alertDialogAndroid.show();
                } else if(!paytmNumberInput.getText().toString().equals(paytmNumberConfirmInput.getText().toString())) {
                    dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setTitle("Please match your PayTM Number & enter correct number");
                    dialogBuilder.setPositiveButton("OK!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialogAndroid = dialogBuilder.create();
                    alertDialogAndroid.show();
                } else {
                    // This dialog is not cancelable and has a single button, so closing it always
                    // calls sendRedeemRequest.
                    dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setTitle("!! Note !!");
                    dialogBuilder.setMessage("You need at least ₹50 to transfer to PayTM\n\n" +
                            "You cannot redeem your lifetimeEarned balance\n\nYou will receive payment within 2 working days");
                    dialogBuilder.setPositiveButton("OK! I have read", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    sendRedeemRequest("PAYTM");
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialogAndroid = dialogBuilder.create();
                    alertDialogAndroid.show();
                }
            }
        });
    }

    /**
     * Posts a redeem request for selectedAmount to the number in the first input, then reports the
     * server's answer in a dialog and refreshes the balance fields from it.
     */
    @SuppressLint("SetTextI18n")
    private void sendRedeemRequest(String type) {

        //Showing Progress
        redeemProgress.setVisibility(View.VISIBLE);

        // The amount goes out as a string of the selected number times 1000; an item reading 50 is
        // sent as "50000". Name, refer code and JWT come from SharedPrefManager.
        Call<RegisterDetails> call = ApiClient.getInstance().getApi().sendRedeemRequest(
                SharedPrefManager.getInstance(requireActivity()).getUser().getName(),
                SharedPrefManager.getInstance(requireActivity()).getUser().getReferCode(),
                ""+(Integer.parseInt(selectedAmount)*1000),
                type, paytmNumberInput.getText().toString(),
                SharedPrefManager.getInstance(requireActivity()).getJwtToken());
        call.enqueue(new Callback<RegisterDetails>() {
            @Override
            public void onResponse(@NonNull Call<RegisterDetails> call, @NonNull Response<RegisterDetails> response) {
                // Hidden before any other check, so the progress view clears even when no dialog
                // follows.
                redeemProgress.setVisibility(View.GONE);
                // With a null body, or once the user has left the wallet, no dialog is shown.
                if (response.body() != null && isAdded()) {

                    AlertDialog.Builder dialogBuilder;
                    // The branch depends on exact server message strings: "Redeem Successful",
                    // then "Insufficient Balance", and any other message gets the once-a-day
                    // dialog.
                    if (response.body().getMessage().equals("Redeem Successful")) {
                        dialogBuilder = new AlertDialog.Builder(requireActivity());
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setTitle("!! Redeem Successful !!");
                        dialogBuilder.setMessage("You will receive payment within 2 working days" +
                                "\n\nTill than please rate us 5 star on Play Store\n\n\nThank You");
                        dialogBuilder.setPositiveButton("Rate 5 Star", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppUtils.openPlayStore(requireActivity());
                                    }
                                });
                        // create alert dialog
                        AlertDialog alertDialogAndroid = dialogBuilder.create();
                        alertDialogAndroid.show();

                        // The reply carries fresh values, so the next click's checks use the new
                        // balance without waiting for onResume to reload it.
                        minimumRedeemAmount = response.body().getMinimum_redeem_amount();
                        //Update Coin Balance
                        balanceText.setText("" + response.body().getUser().get(0).getCurrentBalance());
                        currentBalance = response.body().getUser().get(0).getCurrentBalance();
                        lifetimeEarnedText.setText("" + response.body().getUser().get(0).getLifetimeEarned());
                    } else {
                        // Each of these two branches only builds a dialog; the single create and
                        // show after the inner if/else displays whichever one was built.
                        if (response.body().getMessage().equals("Insufficient Balance")) {
                            dialogBuilder = new AlertDialog.Builder(requireActivity());
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setMessage("Not Enough Balance Or Enter Valid Amount");
                            dialogBuilder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Do Nothing
                                }
                            });
                        } else {
                            dialogBuilder = new AlertDialog.Builder(requireActivity());
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setMessage("You can redeem once in a day" +" and"+
                                    " You Already have Redeemed Today\n\nRedeem Tomorrow\n\nThank You!");
                            dialogBuilder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Do Nothing
                                }
                            });
                        }
                        // create alert dialog
                        AlertDialog alertDialogAndroid = dialogBuilder.create();
                        alertDialogAndroid.show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterDetails> call, @NonNull Throwable t) {
                redeemProgress.setVisibility(View.GONE);
                // Once the fragment is detached, requireActivity would throw
                // IllegalStateException, so the callback stops after hiding the progress view.
                if (!isAdded()) {
                    return;
                }

                // error toast
                Toast.makeText(requireActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

                // Reloads the balance after a failed request so the displayed values and the
                // redeem check match the server again.
                loadBalance();
            }
        });
    }

    /**
     * Stores the item text, including the placeholder entry, which the redeem check then rejects.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Remember the selected amount
        selectedAmount = parent.getItemAtPosition(pos).toString();
    }

    /**
     * selectedAmount keeps its last value when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }
}

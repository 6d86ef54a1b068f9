/*
 * Dialog fragment offering to open the store page of a separate crypto markets app. onCreateDialog
 * inflates a shared message layout, sets the crypto text and a custom title, and gives both
 * buttons one click handler. Only the positive button acts, opening the page through an https link
 * with ACTION_VIEW; the negative button just lets the dialog close.
 */
package com.sollaro.android.rnews.customcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sollaro.android.rnews.R;

public class InstallCryptoMarketsDialogFragment extends DialogFragment {

    private TextView cryptoMarketsDialogText;

    /**
     * The fragment gets an empty arguments bundle; no values are passed in.
     */
    public static InstallCryptoMarketsDialogFragment newInstance() {
        InstallCryptoMarketsDialogFragment frag = new InstallCryptoMarketsDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

        // The stock markets layout is reused and only its text view is changed below. The parent
        // is null because AlertDialog attaches the view itself through setView.
        View dialogContent = getActivity().getLayoutInflater().inflate(
                R.layout.tt_stock_markets_dialog, null);

        cryptoMarketsDialogText = (TextView) dialogContent
                .findViewById(R.id.stock_markets_dialog_text);

        cryptoMarketsDialogText.setText(R.string.download_crypto_markets_app);

        ChooseActionClickHandler pair = new ChooseActionClickHandler();
        builder.setCustomTitle(getActivity().getLayoutInflater().inflate(
                R.layout.tt_crypto_markets_dialog_titile, null));
        builder.setPositiveButton(getString(R.string.download), pair);
        builder.setNegativeButton(getString(R.string.later), pair);
        builder.setView(dialogContent);

        return builder.create();
    }

    private class ChooseActionClickHandler implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // BUTTON_NEGATIVE falls through, and AlertDialog dismisses itself after any button
            // click.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Go to the play store.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.sollaro.android.crypto");
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }
}

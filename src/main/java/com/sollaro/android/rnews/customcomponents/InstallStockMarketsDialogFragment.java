package com.sollaro.android.rnews.customcomponents;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sollaro.android.rnews.R;

public class InstallStockMarketsDialogFragment extends DialogFragment {

    private TextView stockMarketsDialogText;

    /**
     * The arguments bundle is left empty; nothing is passed in.
     */
    public static InstallStockMarketsDialogFragment newInstance() {
        InstallStockMarketsDialogFragment frag = new InstallStockMarketsDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);

        // This layout is shared with the other install dialogs; only its text view is set here.
        // The parent is null because setView attaches the view to the dialog.
        View dialogContent = getActivity().getLayoutInflater().inflate(
                R.layout.tt_stock_markets_dialog, null);

        stockMarketsDialogText = (TextView) dialogContent
                .findViewById(R.id.stock_markets_dialog_text);

        stockMarketsDialogText.setText(R.string.download_stockMarkets_app);

        ChooseActionClickHandler pair = new ChooseActionClickHandler();
        builder.setCustomTitle(getActivity().getLayoutInflater().inflate(
                R.layout.tt_stock_markets_dialog_title, null));
        builder.setPositiveButton(getString(R.string.download), pair);
        builder.setNegativeButton(getString(R.string.later), pair);
        builder.setView(dialogContent);

        return builder.create();
    }

    private class ChooseActionClickHandler implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Go to the play store.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getString(R.string.stock_markets_app_package_name));
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the store link; the dialog just closes.
                }
            }
        }
    }
}

/*
 * A notice dialog that cannot be cancelled and whose single button opens a web page. showWithUrl
 * stores the URL before show(). The click starts X5WebViewActivity with the extras Url, a Title
 * from a string resource and isShowClose false. The click does not dismiss the dialog, so it stays
 * under the opened page. viewReady is true from view creation until dismissal.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrilix.wifi.R;
import com.garrilix.wifi.web.X5WebViewActivity;

/**
 * Notice that the service has stopped (config app_status 2). It cannot be dismissed; its button
 * opens the notice page from the config in X5WebViewActivity.
 */
public class StopServiceDialogFragment extends DialogFragment implements View.OnClickListener {
    public String url;
    public boolean viewReady;

    public static StopServiceDialogFragment newInstance() {
        StopServiceDialogFragment fragment = new StopServiceDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public boolean isDialogShown() {
        return viewReady;
    }

    /**
     * Stores url before show(), since the click handler reads it only later.
     */
    public void showWithUrl(FragmentManager manager, String tag, String url) {
        this.url = url;
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside touch and back are both turned off, so only code can dismiss this dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        View view = inflater.inflate(R.layout.dialog_stop_service, container, false);
        view.findViewById(R.id.stop_service_detail).setOnClickListener(this);
        viewReady = true;
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a host activity there is no context to build the intent from, so the click does
        // nothing.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        // url is put in the bundle as it stands; it is null if showWithUrl was never used.
        bundle.putString("Url", url);
        bundle.putString("Title", getString(R.string.stop_service_title));
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        viewReady = false;
    }
}

/*
 * Shows an HTML rules text passed in through showWithContent. The text is kept in content and
 * written to the saved state under the key "content". onCreateView reads it back from there when
 * the field is null, so a recreated dialog still has its text.
 */
package com.garrilix.wifi.dialog.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrilix.wifi.R;

/**
 * Shows a rules text given as HTML, with a button that closes it.
 */
public class RulesDialogFragment extends DialogFragment {

    public String content;

    public static RulesDialogFragment newInstance() {
        RulesDialogFragment fragment = new RulesDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Sets content before show(), which only schedules the fragment; onCreateView reads the field
     * later.
     */
    public void showWithContent(FragmentManager manager, String tag, String html) {
        this.content = html;
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // A live field wins over the saved copy; the bundle is read only for a recreated instance
        // whose field starts out null.
        if (content == null && savedInstanceState != null) {
            content = savedInstanceState.getString("content");
        }
        View view = inflater.inflate(R.layout.dialog_rules, container, false);
        TextView contentTv = view.findViewById(R.id.contentTv);
        // Html.fromHtml turns simple tags such as b or br into styled text.
        contentTv.setText(Html.fromHtml(content));
        view.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back.
        outState.putString("content", content);
    }
}

/*
 * Inflates fragment_text and shows the "Number" string of its arguments in txt_number;
 * getArguments is read on every onCreateView, so the fragment needs an arguments Bundle before it
 * is shown.
 */
package com.auto.cutophot;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page of CustomAdapter that shows its "Number" argument.
 */
public class TextFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_text, container, false);
        ((TextView) layout.findViewById(R.id.txt_number)).setText(getArguments().getString("Number"));
        return layout;
    }
}

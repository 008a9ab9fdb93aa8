/*
 * Fragment that only inflates the fragment_content layout, with no arguments or state.
 */
package com.zaltatro.smartcity.fragment.deviceSpecial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.smartcity.R;

public class ContentFragment extends Fragment {

    public static Fragment newInstance() {
        return new ContentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_content, container, false);
    }
}

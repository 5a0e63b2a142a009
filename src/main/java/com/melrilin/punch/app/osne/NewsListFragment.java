package com.melrilin.punch.app.osne;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wifi.easy.v.R;

/**
 * The news variant of the lock screen: the app holds no news feed, so it says so.
 */
public class NewsListFragment extends Fragment {
    /**
     * The inflated view is not attached to the container here, because the fragment manager adds
     * it itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }
}

package com.melrilin.punch.wifimaster.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the Wi-Fi tool fragments.
 */
public class BaseFragment extends Fragment {
}

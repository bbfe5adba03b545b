/*
 * An abstract base over the support-library Fragment that adds nothing.
 */
package com.wellaren.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}

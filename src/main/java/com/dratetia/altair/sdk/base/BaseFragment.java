/*
 * Base fragment extending the AndroidX Fragment that declares no members of its own.
 */
package com.dratetia.altair.sdk.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}

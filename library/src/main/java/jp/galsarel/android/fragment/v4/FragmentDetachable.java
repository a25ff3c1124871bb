/*
 * Hook a host activity implements to hear that a fragment detached.
 */
package jp.galsarel.android.fragment.v4;

import android.support.v4.app.Fragment;

public interface FragmentDetachable {
    void onDetach(Fragment fragment);
}

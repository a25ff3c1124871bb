/*
 * Callback that a host activity implements to learn which fragment detached from it.
 */
package jp.galsarel.android.fragment;

import android.app.Fragment;

public interface FragmentDetachable
{
	public void onDetach(Fragment fragment);
}

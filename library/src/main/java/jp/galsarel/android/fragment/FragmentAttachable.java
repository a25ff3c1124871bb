/*
 * Callback that a host activity implements to learn which fragment attached to it.
 */
package jp.galsarel.android.fragment;

import android.app.Fragment;

public interface FragmentAttachable
{
	public void onAttach(Fragment fragment);
}

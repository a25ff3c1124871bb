/*
 * Plain fragment that starts with an empty arguments bundle and, on attach and on detach, calls
 * the host activity back with itself when the activity implements FragmentAttachable or
 * FragmentDetachable.
 */
package jp.galsarel.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public class EFragment extends Fragment
{
	public EFragment()
	{
		setArguments(new Bundle());
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if(activity instanceof FragmentAttachable){
			FragmentAttachable attachable = (FragmentAttachable)activity;
			attachable.onAttach(this);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Activity activity = getActivity();
		if(activity instanceof FragmentDetachable){
			FragmentDetachable detachable = (FragmentDetachable)activity;
			detachable.onDetach(this);
		}
	}
}

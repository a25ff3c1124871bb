/*
 * Plain fragment that starts with an empty argument Bundle and tells the host activity about
 * attach and detach when it implements FragmentAttachable or FragmentDetachable.
 */
package jp.galsarel.android.fragment.v4;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * EmpressiaのFragmentクラス。
 */
public class EFragment extends Fragment {

    public EFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof FragmentAttachable) {
            FragmentAttachable attachable = (FragmentAttachable)activity;
            attachable.onAttach(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        // instanceof is false for a null activity, so a missing or non-implementing host gets no
        // call.
        if(activity instanceof FragmentDetachable) {
            FragmentDetachable detachable  = (FragmentDetachable)activity;
            detachable.onDetach(this);
        }
    }
}

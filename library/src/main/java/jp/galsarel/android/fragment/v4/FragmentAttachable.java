package jp.galsarel.android.fragment.v4;

import android.support.v4.app.Fragment;

/**
 * OnAttach通知先を表すインターフェイス。
 * EFragmentとEDialogFragmentは、onAttachで当該Activityがこのインターフェイスを実装している場合、
 * このインターフェイスのonAttachを呼び出すようになっている。
 */
public interface FragmentAttachable {

    /**
     * Fragmentがアクティビティにアタッチされた際に呼ばれる。
     * @param fragment アタッチされたFragment
     */
    void onAttach(Fragment fragment);
}

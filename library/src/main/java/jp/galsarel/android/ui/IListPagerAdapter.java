package jp.galsarel.android.ui;

import java.util.List;

/**
 * Implemented by the list adapter and by its cyclic wrapper; sizes and lists are those of the
 * original list.
 */
public interface IListPagerAdapter<K,V> {
	/**
	 * 元のリストから連想する要素数を取得します。
	 * @return 元のリストから連想する要素数
	 */
	public int getOrizinalSize();
	/**
	 * 元のリストを取得します。
	 * @return 元のリスト
	 */
	public List<K> getOriginalList();
	/**
	 * 現在のIndexを取得します。
	 * @return 現在のIndex
	 */
	public int getCurrentIndex();
	/**
	 * 現在ビューを取得します。
	 * @return 現在ビュー
	 */
	public V getCurrentView();
}

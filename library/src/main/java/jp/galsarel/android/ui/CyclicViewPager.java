/*
 * Makes a ViewPager wrap around by wrapping the list adapter in one with two extra pages, each raw
 * page mapped to an item by position modulo the list size. For n items, raw pages 1 to n show
 * items 1 to n-1 and then 0, while raw 0 repeats item 0 and raw n+1 repeats item 1. An internal
 * page-change listener notices when scrolling settles on an edge page and, when the next drag
 * starts, jumps without animation to the matching inner page. Meanwhile it reports item indices to
 * the caller's listener. setCyclic swaps between the wrapped and plain adapters and between the
 * two listeners, and the item getters and setters translate between raw pages and item indices.
 */
package jp.galsarel.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CyclicViewPager extends ViewPager {
	/**
	 * サイクル機構を構築して実例を初期化します。
	 * @param context
	 */
	public CyclicViewPager(Context context) {
		super(context);
		initialize();
	}
	/**
	 * XMLから初期化された場合はサイクル機構を構築し、属性を反映した上でその実例を初期化します。
	 * @param context
	 * @param attrs
	 */
	public CyclicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Handler must exist before setCyclic installs it; no adapter is set yet, so the pager
	 * receives null as its adapter here.
	 */
	private void initialize() {
		Handler = new CyclicPageChangeListener();
		setCyclic(true, true);//強制的にサイクルを要求する。
	}

	/**
	 * サイクリック表示を設定します。
	 * @param isCyclic 設定値
	 */
	public void setCyclic(boolean isCyclic) {
		setCyclic(isCyclic, false);
	}
	/**
	 * サイクリック表示を設定します。
	 * @param isCyclic 設定値
	 * @param isResetRequired 値が同じでもAdapterとListenerを設定し直す場合はtrue
	 */
	public void setCyclic(boolean isCyclic, boolean isResetRequired) {
		if(isResetRequired == false && IsCyclic == isCyclic) {//再設定が不要で値も同じなら何もしない
			return;
		}
		IsCyclic = isCyclic;
		// These calls go to the superclass because this class's setAdapter would reject the
		// wrapper and its setOnPageChangeListener would re-enter setCyclic.
		if(IsCyclic) {
			super.setOnPageChangeListener(Handler);
			super.setAdapter(CyclicAdapter);
		}
		else {
			super.setOnPageChangeListener(Listener);
			super.setAdapter(OriginalAdapter);
		}
		// Lets the list adapter inflate its edge views and apply the cyclic rule in getView.
		if(OriginalAdapter != null) {
			OriginalAdapter.setCyclic(IsCyclic);
		}
		// Lists of two items or fewer fall back to the plain adapter and the caller's listener
		// while IsCyclic stays true; setCurrentItem then keeps item 0 at raw page 0.
		if(CyclicAdapter != null && CyclicAdapter.getOrizinalSize() <= 2) {
			super.setOnPageChangeListener(Listener);
			super.setAdapter(OriginalAdapter);
		}
		// Edge page 0 has no page before it, so the first item is shown from the page that
		// setCurrentItem uses for it.
		if(IsCyclic && CyclicAdapter != null && super.getCurrentItem() == 0) {
			setCurrentItem(0, false);
		}
	}


	/**
	 * OriginalAdapter is the caller's list adapter and CyclicAdapter is the wrapper around it;
	 * setListPagerAdapter replaces both together.
	 */
	private AbstractListPagerAdapter<?, ? extends View> OriginalAdapter;
	private CyclicListPagerAdapter<?, ? extends View> CyclicAdapter;
	private boolean IsCyclic;

	/**
	 * In cyclic mode this returns the raw page modulo the list size: with 5 items, raw 5 gives 0
	 * and raw 6 gives 1, and an empty list gives 0.
	 */
	@Override
	public int getCurrentItem() {
		int position;
		if(IsCyclic) {
			int originalSize = CyclicAdapter.getOrizinalSize();
			if(originalSize == 0) {
				position = 0;
			}
			else {
				position = super.getCurrentItem();
				position = position % CyclicAdapter.getOrizinalSize();
			}
		}
		else {
			position = super.getCurrentItem();
		}
		return position;
	}
	/**
	 * With 5 items, item 7 maps to raw 2, and item 5 maps to 0 and then to raw 5, so item 0 is
	 * shown from the page after item 4 rather than from edge page 0. For one or two items raw 0
	 * stays, matching the plain adapter used then.
	 */
	@Override
	public void setCurrentItem(int item) {
		int position = item;
		if(IsCyclic) {
			int originalSize = CyclicAdapter.getOrizinalSize();
			if(originalSize == 0) {
				position = 0;
			}
			else {
				position = position % originalSize;
				if(position == 0) {
					if(originalSize != 1 && originalSize != 2) {//先頭はサイクル用の位置ではなく末尾の次の位置を使う
						position = originalSize;
					}
				}
			}
		}
		super.setCurrentItem(position);
	}
	/**
	 * Uses the same mapping as setCurrentItem(int) and passes the animation choice through.
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		int position = item;
		if(IsCyclic) {
			int originalSize = CyclicAdapter.getOrizinalSize();
			if(originalSize == 0) {
				position = 0;
			}
			else {
				position = position % originalSize;
				if(position == 0) {
					if(originalSize != 1 && originalSize != 2) {
						position = originalSize;
					}
				}
			}
		}
		super.setCurrentItem(position, smoothScroll);
	}


	/**
	 * Returns the wrapper, whose index and view getters forward to the list adapter; it is null
	 * until an adapter is set.
	 */
	public IListPagerAdapter<?,? extends View> getListPagerAdapter() {
		return CyclicAdapter;
	}


	/**
	 * Each call builds a new wrapper, and the forced setCyclic reinstalls both adapters in the
	 * current mode.
	 */
	public <K, V extends View> void setListPagerAdapter(AbstractListPagerAdapter<K,V> adapter) {
		OriginalAdapter = adapter;
		CyclicAdapter = new CyclicListPagerAdapter<K,V>(adapter);
		setCyclic(IsCyclic, true);
	}
	/**
	 * Only list adapters are accepted, because the wrapper and the pooled views depend on them;
	 * any other adapter, including null, throws IllegalArgumentException.
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		if(adapter instanceof AbstractListPagerAdapter) {
			AbstractListPagerAdapter listAdapter = (AbstractListPagerAdapter)adapter;
			setListPagerAdapter(listAdapter);
		}
		else {
			throw new IllegalArgumentException("CyclicViewPagerのAdapterは" + AbstractListPagerAdapter.class.getSimpleName() +"である必要があります。");
		}
	}

	/**
	 * Handler is the internal wrap-around listener and Listener is the caller's; in cyclic mode
	 * Handler forwards to Listener.
	 */
	private OnPageChangeListener Handler;
	private OnPageChangeListener Listener;
	/**
	 * Stores the caller's listener and reinstalls through setCyclic, so that in cyclic mode
	 * Handler stays in front of it.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		Listener = listener;
		setCyclic(IsCyclic, true);
	}
	/**
	 * Presents n items as n + 2 pages; every call that takes a position reduces it modulo n before
	 * reaching the list adapter, and the other calls forward unchanged.
	 */
	private static class CyclicListPagerAdapter<K, V extends View> extends PagerAdapter implements IListPagerAdapter<K,V> {
		private AbstractListPagerAdapter<K,V> DelegateAdapter;

		private CyclicListPagerAdapter(AbstractListPagerAdapter<K,V> delegateAdapter) {
			DelegateAdapter = delegateAdapter;
			// The pager observes this wrapper, so a change reported by the list adapter is passed on.
			DelegateAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					CyclicListPagerAdapter.super.notifyDataSetChanged();
				}
			});
		}


	    @Override
	    public int getOrizinalSize() {
	    	return DelegateAdapter.getCount();
	    }
	    @Override
	    public List<K> getOriginalList() {
	    	return DelegateAdapter.getOriginalList();
	    }

	    /**
	     * For example, 5 items give 7 pages, raw 0 through 6.
	     */
	    @Override
	    public int getCount() {
	    	return DelegateAdapter.getCount() + 2;
	    }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return DelegateAdapter.isViewFromObject(view, object);
		}

		@Override
		@Deprecated
		public void destroyItem(View container, int position, Object object) {
			position = position % DelegateAdapter.getCount();
			DelegateAdapter.destroyItem(container, position, object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			position = position % DelegateAdapter.getCount();
			DelegateAdapter.destroyItem(container, position, object);
		}

		@Override
		public boolean equals(Object object) {
			return DelegateAdapter.equals(object);
		}

		@Override
		@Deprecated
		public void finishUpdate(View container) {
			DelegateAdapter.finishUpdate(container);
		}
		@Override
		public void finishUpdate(ViewGroup container) {
			DelegateAdapter.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return DelegateAdapter.getItemPosition(object);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			position = position % DelegateAdapter.getCount();
			return DelegateAdapter.getPageTitle(position);
		}

		@Override
		public float getPageWidth(int position) {
			position = position % DelegateAdapter.getCount();
			return DelegateAdapter.getPageWidth(position);
		}

		@Override
		public int hashCode() {
			return DelegateAdapter.hashCode();
		}
		@Override
		@Deprecated
		public Object instantiateItem(View container, int position) {
			position = position % DelegateAdapter.getCount();
			return DelegateAdapter.instantiateItem(container, position);
		}
		/**
		 * Raw pages 0 and n both reach the list adapter as position 0, and raw pages 1 and n + 1
		 * as position 1.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			position = position % DelegateAdapter.getCount();
			return DelegateAdapter.instantiateItem(container, position);
		}

		/**
		 * Forwards to the list adapter, whose observers include the one registered in the
		 * constructor; that observer notifies this wrapper's own observers and so reaches the
		 * pager.
		 */
		@Override
		public void notifyDataSetChanged() {
			DelegateAdapter.notifyDataSetChanged();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			DelegateAdapter.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			return DelegateAdapter.saveState();
		}

		@Override
		@Deprecated
		public void setPrimaryItem(View container, int position, Object object) {
			position = position % DelegateAdapter.getCount();
			DelegateAdapter.setPrimaryItem(container, position, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			position = position % DelegateAdapter.getCount();
			DelegateAdapter.setPrimaryItem(container, position, object);
		}

		@Override
		@Deprecated
		public void startUpdate(View container) {
			DelegateAdapter.startUpdate(container);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			DelegateAdapter.startUpdate(container);
		}

		@Override
		public String toString() {
			return DelegateAdapter.toString();
		}

		@Override
		public int getCurrentIndex() {
			return DelegateAdapter.getCurrentIndex();
		}


		@Override
		public V getCurrentView() {
			return DelegateAdapter.getCurrentView();
		}
	}

	/**
	 * Translates raw pages into item indices for the caller's listener and plans the jump off an
	 * edge page.
	 */
	private class CyclicPageChangeListener implements OnPageChangeListener {
		private boolean IsStateChanged = false;
		private boolean IsCyclicRequired;//次のドラッグ開始時に位置の付け替えが必要か
		private int CyclicPosition;

		/**
		 * The item count is the wrapper's page count minus 2, and only a selection that follows a
		 * settle is remapped. With 5 items, settling on raw 0 stores raw 5 and settling on raw 6
		 * stores raw 1, and the caller's listener receives 0 and 1.
		 */
		@Override
		public void onPageSelected(int position) {
			int originalSize = getAdapter().getCount() - 2;
			if(IsStateChanged) {
				IsStateChanged = false;
				if(position == 0) {
					position = originalSize;
					IsCyclicRequired = true;
					CyclicPosition = position;
				}
				else if(position == originalSize + 1) {
					position = 1;
					IsCyclicRequired = true;
					CyclicPosition = position;
				}
			}
			if(Listener != null) {
				Listener.onPageSelected(position % originalSize);
			}
		}

		/**
		 * Scroll positions are reported modulo the item count, so raw 6 in a 5-item list is
		 * reported as 1.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
			int originalSize = getAdapter().getCount() - 2;
			if(Listener != null) {
				Listener.onPageScrolled(position % originalSize, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state){
			// state = 0(静止状態),1(ドラッグされている状態),2（アニメーションの状態）
			if(state == SCROLL_STATE_DRAGGING) {
				// The jump waits for the next drag and uses setCurrentItem without animation, so
				// the same item stays in view while the pager moves to the inner page.
				if(IsCyclicRequired) {
					IsCyclicRequired = false;
					setCurrentItem(CyclicPosition, false);
				}
			}
			else if(state == SCROLL_STATE_SETTLING) {
				// The next onPageSelected may need remapping.
				IsStateChanged = true;
			}
			if(Listener != null) {
				Listener.onPageScrollStateChanged(state);
			}
		}
	}
}

/*
 * Pages a list through a small pool of inflated views instead of one view per item. The
 * constructor inflates three views from the layout and runs the createView hook on each.
 * instantiateItem then reuses one of them by position, tags it with its list element and calls
 * updateView to fill it. The element itself is the page key, which isViewFromObject matches back
 * to its view by identity. setCyclic adds two more views for the edge pages of a wrap-around
 * pager, and setPrimaryItem records the current index and view for the getters.
 */
package jp.galsarel.android.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListPagerAdapter<K,V extends View> extends PagerAdapter implements IListPagerAdapter<K,V> {

	/**
	 * Positions share the pool modulo this count, so pages three apart reuse the same view.
	 */
	private static final int INFLATE_TEMPLATE_COUNT = 3;
	public AbstractListPagerAdapter(int layoutID,List<K> list,Context context) {
		LayoutID = layoutID;
		List = list;
		Context = context;
		initialize();
	}
	private Context Context;
	private int LayoutID;
	private List<K> List;
	private ArrayList<V> ViewList = new ArrayList<V>(INFLATE_TEMPLATE_COUNT);
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0; i < INFLATE_TEMPLATE_COUNT; i++) {
			@SuppressWarnings("unchecked")
			V template = (V)inflater.inflate(LayoutID, null, false);
			createView(template, Context);
			ViewList.add(template);
		}
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		K data = List.get(position);
		V view = getView(position);

		// addView fails for a child that already has a parent, so the pooled view is detached
		// first; this also moves it to the end of the container.
		container.removeView(view);
		container.addView(view);

		view.setTag(data);
		updateView(view, data);
		return data;
	}

	/**
	 * Views stay in the container because they are pooled and instantiateItem reattaches them, so
	 * nothing is released here.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getOrizinalSize() {
		return List.size();
	}

	@Override
	public int getCount() {
		return List.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isViewFromObject(View view, Object key) {
		K data = (K)view.getTag();
		// This compares identity, not equals, so only the exact element returned by
		// instantiateItem matches.
		if(data == key) {
			return true;
		}
		return false;
	}


	private int CurrentIndex;
	private V CurrentView;
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object key) {
		if(position != CurrentIndex) {
			CurrentIndex = position;
		}
		V view = getView(position);
		if(view != CurrentView) {
			CurrentView = view;
		}
		super.setPrimaryItem(container, position, key);
	}
	@Override
	public int getCurrentIndex() {
		return CurrentIndex;
	}
	@Override
	public V getCurrentView() {
		return CurrentView;
	}

	@Override
	public List<K> getOriginalList() {
		return List;
	}
	protected void createView(V view, Context context) {
	}
	protected abstract void updateView(V view, K data);


	private boolean IsCyclic;
	private ArrayList<V> CyclicViewList = null;
	public void setCyclic(boolean isCyclic) {

		IsCyclic = isCyclic;
		// The two edge views are inflated only the first time cyclic mode is turned on, and they
		// are kept when it is turned off.
		if(IsCyclic && CyclicViewList == null) {
			CyclicViewList = new ArrayList<V>(CYCLIC_TEMPLATE_COUNT);
			LayoutInflater inflater = (LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0; i < CYCLIC_TEMPLATE_COUNT; i++) {
				V template = (V)inflater.inflate(LayoutID, null, false);
				createView(template, Context);
				CyclicViewList.add(template);
			}
		}
	}
	private static final int CYCLIC_TEMPLATE_COUNT = 2;

	/**
	 * For example, with a count of 5 in cyclic mode, positions 0 and 5 get edge view 0, positions
	 * 1 and 6 get edge view 1, and position 4 gets pool view 4 % 3 = 1; in non-cyclic mode
	 * position 4 also gets pool view 1.
	 */
	protected V getView(int position) {
		V view = null;
		if(IsCyclic) {
			if(position == 0 || position == getCount()) {
				view = CyclicViewList.get(0);
			}
			else if(position == 1 || position == getCount() + 1) {
				view = CyclicViewList.get(1);
			}
			else {
				view = ViewList.get(position % INFLATE_TEMPLATE_COUNT);
			}
		}
		else {
			view = ViewList.get(position % INFLATE_TEMPLATE_COUNT);
		}
		return view;
	}
}

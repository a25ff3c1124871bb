/*
 * Adapts a list to Android list widgets, leaving subclasses to build and fill each row view.
 * getView and getDropDownView reuse a recycled view when one is passed and otherwise call the
 * create hook. They then always call the update hook, so create builds the layout and update binds
 * the data for the position. The stored context is handed to every hook unchanged and may be null.
 */
package jp.galsarel.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter
{
    /**
     * Null when built by the Context-only or no-argument constructors; setList must be called
     * before the adapter is queried, because getCount, getItem and indexOf read it directly.
     */
    private List<? extends T> list;
    private Context context;

    public AbstractListAdapter(List<? extends T> list, Context context)
    {
        this.list = list;
        this.context = context;
    }

    public AbstractListAdapter(List<? extends T> list)
    {
        this(list, null);
    }

    public AbstractListAdapter(Context context)
    {
        this(null, context);
    }

    public AbstractListAdapter()
    {
        this(null, null);
    }

    public List<? extends T> getList()
    {
        return list;
    }

    public void setList(List<? extends T> list)
    {
        this.list = list;
    }

    public int indexOf(T item)
    {
        return list.indexOf(item);
    }

    public int getCount()
    {
        return list.size();
    }

    public T getItem(int position)
    {
        return list.get(position);
    }

    /**
     * The row id is just the position, so ids shift when items are inserted or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * createView runs only when no view is recycled, but updateView runs for both new and reused
     * views, so it must reset every field it shows.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View resultView;
        if (convertView != null)
        {
            resultView = convertView;
        }
        else
        {
            resultView = createView(context, position, parent);
        }
        updateView(context, resultView, position, parent);
        return resultView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View resultView;
        if (convertView != null)
        {
            resultView = convertView;
        }
        else
        {
            resultView = createDropDownView(context, position, parent);
        }
        updateDropDownView(context, resultView, position, parent);
        return resultView;
    }

	protected abstract View createView(Context context, int position, ViewGroup parent);
	protected abstract void updateView(Context context, View view, int position, ViewGroup parent);

    /**
     * Drop-down rows default to the same create and update hooks as normal rows; override both to
     * give the drop-down its own look.
     */
    protected View createDropDownView(Context context, int position, ViewGroup parent)
    {
        return createView(context, position, parent);
    }

    protected void updateDropDownView(Context context, View view, int position, ViewGroup parent)
    {
        updateView(context, view, position, parent);
    }
}

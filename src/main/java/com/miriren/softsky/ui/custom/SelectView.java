/*
 * Turns a LinearLayout into a single-choice group. After inflation every child gets one shared
 * click listener, which maps the clicked view back to its child index and marks that child
 * selected. mOldSelect remembers the last child handled, so choosing a new child deselects the
 * previous one, and choosing the same child again toggles it off. Each change is reported to an
 * OnSelectListener with the new state and index, and setSelect drives the same path from code.
 */
package com.miriren.softsky.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可以设置 某个view 的状态， 点击子view 时将其设置为 selected 达到选中效果。
 */
public class SelectView extends LinearLayout
{
    /**
     * Receives onSelect after each selection change; it may stay null, in which case changes are
     * silent.
     */
    private OnSelectListener mSelectListener;
    /**
     * Returned by getPositionForView when the view does not sit under this layout.
     */
    private int INVALID_POSITION = -1;
    /**
     * Last child passed through setTabSelect; both the toggle and the deselect-previous step
     * compare against it.
     */
    private View mOldSelect;
    /**
     * Created on the first loop pass in onFinishInflate and shared by all children, so one
     * instance handles every click.
     */
    private OnClickListenerTab mOnTabClickListener;

    public SelectView(Context context)
    {
        super(context);
    }

    public SelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {

        super.onFinishInflate();
        int count = getChildCount();
        // Only children present when inflation finishes get the listener here.
        for (int i = 0; i < count; i++)
        {
            if (mOnTabClickListener == null)
            {
                mOnTabClickListener = new OnClickListenerTab();
            }
            View child = getChildAt(i);
            child.setOnClickListener(mOnTabClickListener);
        }
    }

    /**
     * 清除选定效果
     */
    public void clearSelect()
    {
        // Changes only the view state: mOldSelect is kept, so restoreLastSelect can reselect it,
        // and no listener is called.
        if (mOldSelect != null)
            mOldSelect.setSelected(false);
    }

    /**
     * 恢复选定效果
     */
    public void restoreLastSelect()
    {
        if (mOldSelect != null)
            mOldSelect.setSelected(true);
    }

    /**
     * 设置选中某个
     * 
     * @param position
     */
    public void setSelect(int position)
    {
        setTabSelect(position);
    }

    /***
     * 设置选定的view，再次选择已选定的view 会取消选定
     * 
     * @param position
     *            子view 的位置
     */
    private void setTabSelect(int position)
    {
        View child = null;
        try
        {
            child = getChildAt(position);

            // On the first call there is no previous child, so the requested child counts as the
            // same one and the toggle branch selects it.
            if (mOldSelect == null)
            {
                mOldSelect = child;
            }
            // Example: child 1 selected and tapped again is toggled off, and the listener gets
            // (false, 1); tapping child 2 then clears child 1, selects 2, and the listener gets
            // (true, 2).
            if (mOldSelect == child)
            {
                if (child.isSelected())
                {
                    child.setSelected(false);
                }
                else
                {
                    child.setSelected(true);
                }
            }
            else
            {
                mOldSelect.setSelected(false);// 把原来的取消
                child.setSelected(true);
            }
            if (mSelectListener != null)
            {
                mSelectListener.onSelect(child.isSelected(), position);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Runs even when the try block throws, so mOldSelect always ends as the requested
            // child; for an out-of-range position getChildAt returns null and that null is stored.
            mOldSelect = child;
        }
    }

    /**
     * 设置 OnSelectListener，通过该回调执行相关指令
     * 
     * @param l
     */
    public void setOnSelectListener(OnSelectListener l)
    {
        mSelectListener = l;
    }

    /**
     * 接口OnSelectListener 提供回调的接口。实现回调
     */
    public interface OnSelectListener
    {
        public void onSelect(boolean isSelect, int position);
    }

    /**
     * 点击监听器的出口（入口是点击view）
     */
    class OnClickListenerTab implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // An INVALID_POSITION result is passed on unchanged to setTabSelect.
            int position = getPositionForView(v);
            setTabSelect(position);
        }
    }

    /**
     * 获得该view（或包含它的直接子view）在本布局中的index，找不到时返回 INVALID_POSITION
     * 
     * @param view
     * @return
     */
    public int getPositionForView(View view)
    {
        View listItem = view;
        try
        {
            View v;
            // Climbs parents until the next parent is this layout, leaving listItem as the direct
            // child that holds the view; for example, a TextView inside the third child ends with
            // listItem equal to child index 2, and a direct child stops at once.
            while (true)
            {
                v = (View) listItem.getParent();
                if (v.equals(this))
                {
                    break;
                }
                listItem = v;
            }
        }
        catch (ClassCastException e)
        {
            // We made it up to the window without find this list view
            return INVALID_POSITION;
        }
        // Search the children for the list item
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            if (getChildAt(i).equals(listItem))
            {
                return i;
            }
        }

        // Child not found!
        return INVALID_POSITION;
    }
}

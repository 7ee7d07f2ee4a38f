/*
 * Supplies the three drop-down filter panels of a filter menu, with menu titles taken from the
 * array passed in. Position 0 shows a list grid over the ClassicBean body, position 1 a
 * single-choice sort list, and position 2 a two-part grid. A sort choice writes the matching order
 * column, the menu position 1 and the chosen label into the shared FilterUrl singleton, then
 * notifies the listener. The listener therefore reads the sort selection from that singleton, not
 * from the callback arguments. The two grid panels get the listener directly and report their own
 * selections.
 */
package com.miriren.softsky.classic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.miriren.softsky.classic.bean.ClassicBean;
import com.miriren.softsky.classic.entity.FilterUrl;
import com.miriren.softsky.classic.view.betterDoubleGrid.BetterDoubleGridView;
import com.miriren.softsky.classic.view.betterDoubleGrid.ListGridView;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter
{
	private String[] titles;
	private final Context mContext;
	private OnFilterDoneListener onFilterDoneListener;
	
	/**
	 * The length of titles sets getMenuCount, and body is handed to the position-0 grid as is; a
	 * null listener is tolerated by onFilterDone but is still passed to both grids.
	 */
	public DropMenuAdapter(Context context, String[] titles, ArrayList<ClassicBean> body, OnFilterDoneListener onFilterDoneListener)
	{
		this.mContext = context;
		this.titles = titles;
		this.body = body;
		this.onFilterDoneListener = onFilterDoneListener;
	}

	@Override
	public int getMenuCount()
	{
		return titles.length;
	}

	@Override
	public String getMenuTitle(int position)
	{
		return titles[position];
	}

	@Override
	public int getBottomMargin(int position)
	{
		// Every panel gets the same 160dp bottom margin, converted to pixels for the device
		// density.
		return UIUtil.dp(mContext, 160);
	}

	/**
	 * Each call builds a new panel for positions 0 to 2; any other position returns the
	 * container's existing child at that index, which is null if there is none.
	 */
	@Override
	public View getView(int position, FrameLayout parentContainer)
	{
		View view = parentContainer.getChildAt(position);
		switch (position)
		{
			case 0:
			{
				view = createListGrid();
				break;
			}
			case 1:
			{
				view = createSingleListView();
				break;
			}
			case 2:
			{
				view = createBetterDoubleGrid();
				break;
			}
		}
		return view;
	}
	/**
	 * secondItem and order are parallel arrays: the label at index i selects column order[i], so
	 * the third label selects "ll_retime". Both arrays must keep the same length and order.
	 */
	private String[] secondItem = new String[]{"默认排序", "总下载量", "最新发布","评分最高"};
	private String[] order = new String[]{"id", "downs", "ll_retime","ll_score"};


	private View createSingleListView()
	{
		SingleListView<String> singleListView = new SingleListView<String>(mContext)
				.adapter(new SimpleTextAdapter<String>(null, mContext)
				{
					@Override
					public String provideText(String string)
					{
						return string;
					}

					@Override
					protected void initCheckedTextView(FilterCheckedTextView checkedTextView)
					{
						int padding = UIUtil.dp(mContext, 15);
						checkedTextView.setPadding(UIUtil.dp(mContext, 22), UIUtil.dp(mContext, 18), 0,
								UIUtil.dp(mContext, 18));
					}
				})
				.onItemClick(new OnFilterItemClickListener<String>()
				{
					@Override
					public void onItemClick(String item)
					{
						// The clicked label is matched to its index by a linear search; if no
						// label matches, order_colum keeps its previous value.
						for (int i = 0; i < secondItem.length; i++)
						{
							if (item.equals(secondItem[i]))
							{
								FilterUrl.instance().order_colum = order[i];
							}
						}

						// Position 1 marks the sort menu as the source of this change, matching
						// the index 1 that onFilterDone reports.
						FilterUrl.instance().position = 1;
						FilterUrl.instance().positionTitle = item;
						onFilterDone();
					}
				});

		List<String> list = new ArrayList<>();
		for (int i = 0; i < secondItem.length; i++)
		{
			list.add(secondItem[i]);
		}
		// The labels are copied into a fresh list and passed with -1 as the checked index, so no
		// entry starts checked.
		singleListView.setList(list, -1);

		return singleListView;
	}

	/**
	 * pojieItem fills the top grid and radomItem the bottom one; radomItem is empty, so the bottom
	 * grid gets an empty list.
	 */
	private String[] pojieItem = new String[]{"精品"};
	private String[] radomItem = new String[]{};

	private BetterDoubleGridView createBetterDoubleGrid()
	{
		List<String> phases = new ArrayList<>();
		for (int i = 0; i < pojieItem.length; i++)
		{
			phases.add(pojieItem[i]);
		}

		List<String> areas = new ArrayList<>();
		for (int i = 0; i < radomItem.length; i++)
		{
			areas.add(radomItem[i]);
		}

		return new BetterDoubleGridView(mContext).setmTopGridData(phases)
				.setmBottomGridList(areas)
				.setOnFilterDoneListener(onFilterDoneListener)
				.build();
	}

	private ArrayList<ClassicBean> body;

	private View createListGrid()
	{
		return new ListGridView(mContext).setClassicBeanArrayList(body)
				.setOnFilterDoneListener(onFilterDoneListener)
				.build();
	}



	/**
	 * Reports index 1 with empty strings; the actual sort column and label are read from
	 * FilterUrl.
	 */
	private void onFilterDone()
	{
		if (onFilterDoneListener != null)
		{
			onFilterDoneListener.onFilterDone(1, "", "");
		}
	}
}

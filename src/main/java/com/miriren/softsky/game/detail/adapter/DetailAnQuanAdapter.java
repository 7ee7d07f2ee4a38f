/*
 * Shows a row of small tag icons. Each item is a tag number from the int array given at
 * construction, mapped to a drawable through resIds and drawn in a padded square ImageView.
 */
package com.miriren.softsky.game.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.DisplayUtils;
import com.miriren.softsky.base.BaseHolderAdapter;

public class DetailAnQuanAdapter extends
    BaseHolderAdapter<Integer, DetailAnQuanAdapter.ViewHolder> {
  private Context mContext;
  int padding;
  int paddingt;
  /**
   * Indexed by tag minus one. The order is not numeric, so tag 4 shows icon_tag_5 and tag 5 shows
   * icon_tag_4.
   */
  int[]resIds={R.drawable.icon_tag_1,
		  R.drawable.icon_tag_2,
		  R.drawable.icon_tag_3,
		  R.drawable.icon_tag_5,
		  R.drawable.icon_tag_4,
		  R.drawable.icon_tag_6};
  int[]tags;
  LayoutInflater mInflater;
  int divider;
  public DetailAnQuanAdapter(Context context,int[]tag){
    super(context);
    this.mContext = context;
    tags = tag;
    mInflater = LayoutInflater.from(context);
    // 5dp and 10dp converted to pixels and truncated; at density 1.5 that gives 7 and 15.
    padding = (int)(5*context.getResources().getDisplayMetrics().density);
    paddingt = (int)(10*context.getResources().getDisplayMetrics().density);
  }
  
  @Override
  public int getCount() {
	  // A null array shows no items.
	  if (tags==null)
		return 0;
	return tags.length;
  }

  @Override
  protected ViewHolder oncreateViewHolder(LayoutInflater inflater,
      ViewGroup parent,int viewType) {
    ImageView img = new ImageView(mContext);
    // About 19.3dp square, with CENTER_INSIDE keeping the icon's aspect ratio inside the padding.
    img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dip2px(getContext(), 19.333f), DisplayUtils.dip2px(getContext(), 19.333f)));
    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    img.setPadding(padding, paddingt, padding, paddingt);
    ViewHolder holder = new ViewHolder(img);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // A tag outside 1 to 6 throws inside the try. The image is then cleared.
    try{
    holder.img.setImageResource(resIds[tags[position]-1]);
    }catch (Exception e) {
      holder.img.setImageDrawable(null);
    }
  }

  class ViewHolder extends BaseHolderAdapter.ViewHolder {
	  ImageView img;

    public ViewHolder(View view) {
      super(view);
      img = (ImageView)view;
    }
  }
}

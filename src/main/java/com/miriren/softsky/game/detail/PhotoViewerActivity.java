/*
 * Shows full-screen, zoomable images in a swipeable pager. onCreate reads a URL array and a start
 * index from the intent, sets MyAdapter on the ViewPager, jumps to the start page and binds the
 * circle indicator. Each page is a PhotoView built on demand that loads its image with Picasso,
 * and tapping an image closes the activity.
 */
package com.miriren.softsky.game.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.miriren.softsky.R;
import com.miriren.softsky.ui.custom.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看图片
 * 
 */
public class PhotoViewerActivity extends FragmentActivity {
  /**
   * Intent extra keys: URLS names a String array and POSITION an int.
   */
  public static final String POSITION = "position";
  public static final String URLS = "url";
  public static final String IMGINFO = "imginfo";
  private String[] ImgUrls;
  private List<Fragment> pagerItemList = new ArrayList<Fragment>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photoviewer);
    ViewPager pager = (ViewPager) findViewById(R.id.viewer_pager);
    CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.viewer_indicator);
    Intent intent = getIntent();
    ImgUrls = intent.getStringArrayExtra(URLS);
    // Defaults to the first image when no index is passed.
    final int position = intent.getIntExtra(POSITION,0);
    pager.setAdapter(new MyAdapter());
    // Runs after setAdapter because the ViewPager ignores a current item set while it has no
    // adapter.
    pager.setCurrentItem(position);
    indicator.setViewPager(pager);
  }
  private class MyAdapter extends PagerAdapter {
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // Each page object is the PhotoView itself, so an identity comparison is enough.
      return arg0 == arg1;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      PhotoView photoview = new PhotoView(container.getContext());
      photoview.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View arg0, float arg1, float arg2) {
          PhotoViewerActivity.this.finish();
        }
      });
      // Translucent black: alpha 0x50 over 0x000000.
      photoview.setBackgroundColor(0x50000000);
      boolean contains = ImgUrls[position].contains("http://") || ImgUrls[position].contains("https://");
      String url = contains?ImgUrls[position]:"http://img.example"+ImgUrls[position];
      Picasso.with(PhotoViewerActivity.this)
      .load(url)
      .placeholder(R.drawable.icon_logo_gray_2)
      .into(photoview);
      // Pages fill the pager and are taken out again in destroyItem.
      container.addView(photoview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return photoview;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
    @Override
    public int getCount() {
      return ImgUrls.length;
    }
  }
  
  /**
   * Serializable, so it can travel in an Intent or Bundle extra; it holds plain int geometry
   * values.
   */
  public static class ImagInfo implements Serializable{
	private static final long serialVersionUID = 6271832257058672567L;
	public int width;
    public int height;
    public int x;
    public int y;
    public int imgwidh;
    public int imgheight;
  }
}

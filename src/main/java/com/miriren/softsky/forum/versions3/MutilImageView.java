/*
 * Lays out one to nine or more image URLs as a grid of cropped thumbnails below a post, each cell
 * eight wide by seven high. setImageList keeps a copy of the URLs and adds one ImageView child per
 * URL. onMeasure then picks the per-row cell widths and heights from how many URLs there are: up
 * to three share one row, four make two rows of two, five are three then two, six are two rows of
 * three, and seven or more use three rows of three. onLayout reads those shared fields to place
 * each child left to right, moving down a row once the next cell would pass the measured width.
 */
package com.miriren.softsky.forum.versions3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.apps.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片两侧边距DisplayUtils.dip2px(10)，图片之间的间距DisplayUtils.dip2px(5)
 * 图片的比例是宽：高 = 8:7
 */
public class MutilImageView extends ViewGroup {


    /**
     * Scratch bounds for the child being placed in onLayout, reused from one child to the next.
     */
    private int mTop, mBottom, mLeft, mRight;
    /**
     * The number of URLs here drives the row sizes in onMeasure, while onLayout counts child
     * views, so both must come from the same setImageList call.
     */
    private List<String> mImagesList = new ArrayList<>();
    private float mMargin;
    private float mPerMargin;

    /**
     * mWidth is set in onMeasure and also serves as the row-overflow limit in onLayout.
     */
    private float mHeight, mWidth;

    public MutilImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMargin = DisplayUtils.dip2px(context, 10);
        mPerMargin = DisplayUtils.dip2px(context, 5);

    }


    private float mFirstLineHeight;//第一行的高度
    private float mSecondLineHeight;//第二行的高度
    private float mThirdLineHeight;//第三行的高度

    private float mFirstLinePerWidth;//第一行一个图片的宽度
    private float mSecondLinePerWidth;//第二行一个图片的宽度
    private float mThirdLinePerWidth;//第三行一个图片的宽度


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec size is used whatever the spec mode, so the view always takes the full width it
        // is offered.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Rows are reset so that a row unused by the current image count adds nothing to the
        // height.
        mFirstLineHeight = 0;
        mSecondLineHeight = 0;
        mThirdLineHeight = 0;

        if (mImagesList.size() > 0) {
            if (mImagesList.size() < 4) {
                // One to three images share the row width. For example, with a width of 1080, a
                // margin of 30 and a gap of 15, three images get (1080 - 60 - 30) / 3 = 330 each
                // and a height of 288.75.
                mFirstLinePerWidth = (mWidth - mMargin * 2 - (mImagesList.size() - 1) * mPerMargin) / mImagesList.size();
                mFirstLineHeight = mFirstLinePerWidth * 7 / 8;
            } else if (mImagesList.size() == 4) {
                mFirstLinePerWidth = mSecondLinePerWidth = (mWidth - mMargin * 2 - mPerMargin) / 2;
                mFirstLineHeight = mSecondLineHeight = mFirstLinePerWidth * 7 / 8;
            } else if (mImagesList.size() == 5) {
                // With five images the rows differ. At a width of 1080, a margin of 30 and a gap
                // of 15, row one is 330 wide and 288.75 high, and row two is (1080 - 60 - 15) / 2
                // = 502.5 wide and 439.6875 high.
                mFirstLinePerWidth = (mWidth - mMargin * 2 - mPerMargin * 2) / 3;
                mSecondLinePerWidth = (mWidth - mMargin * 2 - mPerMargin) / 2;

                mFirstLineHeight = mFirstLinePerWidth * 7 / 8;
                mSecondLineHeight = mSecondLinePerWidth * 7 / 8;

            } else if (mImagesList.size() == 6) {
                mFirstLinePerWidth = mSecondLinePerWidth = (mWidth - mMargin * 2 - mPerMargin * 2) / 3;
                mFirstLineHeight = mSecondLineHeight = mFirstLinePerWidth * 7 / 8;

            } else {
                mFirstLinePerWidth = mSecondLinePerWidth = mThirdLinePerWidth = (mWidth - mMargin * 2 - mPerMargin * 2) / 3;
                mFirstLineHeight = mSecondLineHeight = mThirdLineHeight = mFirstLinePerWidth * 7 / 8;
            }
        }

        // A gap is added above the second and third rows only when those rows have height. Five
        // images at the sizes above give 288.75 + 439.6875 + 15 = 743.4375, which is truncated to
        // 743.
        mHeight = mFirstLineHeight + mSecondLineHeight + (mSecondLineHeight == 0 ? mSecondLineHeight : mPerMargin) + mThirdLineHeight + (mThirdLineHeight == 0 ? mThirdLineHeight : mPerMargin);
        setMeasuredDimension((int) mWidth, (int) mHeight);

    }

    private int mCurrentRow;
    private float mLineOnLayoutWidth;

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {


        if (getChildCount() > 0) {
            mCurrentRow = 0;
            mLineOnLayoutWidth = 0;
            // mLineOnLayoutWidth holds the right edge of the last cell placed in the current row.
            // A row break happens when that edge plus one more cell width would pass mWidth.
            for (int position = 0; position < getChildCount(); position++) {

                if (mCurrentRow == 0) {

                    // With three images at width 1080, cell 0 spans 30 to 360 and cell 1 spans 375
                    // to 705. Cell 2 fits because 705 + 330 = 1035 ≤ 1080. With four images, the
                    // third cell would reach 1050 + 502.5, so it wraps to row two.
                    if (mLineOnLayoutWidth + mFirstLinePerWidth > mWidth) {
                        mCurrentRow++;
                        mLineOnLayoutWidth = mMargin;
                        mLeft = (int) (mLineOnLayoutWidth);
                        // The second row starts one gap below the first row.
                        mTop = (int) (mFirstLineHeight + mPerMargin);
                        mRight = (int) (mLineOnLayoutWidth + mSecondLinePerWidth);
                        mBottom = (int) (mFirstLineHeight + mPerMargin + mSecondLineHeight);
                        mLineOnLayoutWidth = mLineOnLayoutWidth + mPerMargin + mSecondLinePerWidth;


                    } else {
                        // The first cell is inset by the side margin and each later cell by the
                        // gap.
                        mLeft = (int) ((position == 0) ? mMargin : mLineOnLayoutWidth + mPerMargin);
                        mTop = 0;
                        mRight = (int) (mLineOnLayoutWidth + (position == 0 ? mMargin : mPerMargin) + mFirstLinePerWidth);
                        mBottom = (int) mFirstLineHeight;

                        mLineOnLayoutWidth = mLineOnLayoutWidth + (position == 0 ? mMargin : mPerMargin) + mFirstLinePerWidth;

                    }

                } else if (mCurrentRow == 1) {

                    if (mLineOnLayoutWidth + mSecondLinePerWidth > mWidth) {
                        mCurrentRow++;
                        mLineOnLayoutWidth = mMargin;
                        mLeft = (int) (mLineOnLayoutWidth);
                        // The third row sits below two rows and two gaps.
                        mTop = (int) (mFirstLineHeight + mPerMargin * 2 + mSecondLineHeight);
                        mRight = (int) (mLineOnLayoutWidth + mThirdLinePerWidth);
                        mBottom = (int) (mFirstLineHeight + mPerMargin * 2 + mSecondLineHeight + mThirdLineHeight);
                        mLineOnLayoutWidth = mLineOnLayoutWidth + mPerMargin + mFirstLinePerWidth;

                    } else {
                        mLeft = (int) (mLineOnLayoutWidth);
                        mTop = (int) (mFirstLineHeight + mPerMargin);
                        mRight = (int) (mLineOnLayoutWidth + mSecondLinePerWidth);
                        mBottom = (int) (mFirstLineHeight + mPerMargin + mSecondLineHeight);
                        mLineOnLayoutWidth = mLineOnLayoutWidth + mPerMargin + mSecondLinePerWidth;

                    }

                } else if (mCurrentRow == 2) {

                    // Once a third row overflows (ten or more images), the child gets an empty
                    // rectangle. Because mCurrentRow then becomes 3 and no branch matches, every
                    // later child keeps those zero bounds.
                    if (mLineOnLayoutWidth + mThirdLinePerWidth > mWidth) {
                        mCurrentRow++;
                        mLineOnLayoutWidth = 0;
                        mLeft = mTop = mRight = mBottom = 0;
                    } else {
                        mLeft = (int) (mLineOnLayoutWidth);
                        mTop = (int) (mFirstLineHeight + mPerMargin * 2 + mSecondLineHeight);
                        mRight = (int) (mLineOnLayoutWidth + mThirdLinePerWidth);
                        mBottom = (int) (mFirstLineHeight + mPerMargin * 2 + mSecondLineHeight + mThirdLineHeight);
                        mLineOnLayoutWidth = mLineOnLayoutWidth + mPerMargin + mFirstLinePerWidth;

                    }

                }
                getChildAt(position).layout(mLeft, mTop, mRight, mBottom);

            }
        }


    }


    /**
     * 显示图片
     */
    public void setImageList(List<String> imageList) {
        // A null or empty list is ignored, so the previously shown images stay on screen.
        if (imageList != null && imageList.size() > 0) {
            mImagesList.clear();
            mImagesList.addAll(imageList);
            removeAllViews();
            for (int i = 0; i < mImagesList.size(); i++) {

                // Each listener keeps its own index so that a tap opens the viewer at that image.
                final int position = i;

                ImageView ratioImageView = new ImageView(getContext());
                ratioImageView.setBackgroundResource(R.color.cardview_dark_background);
                ratioImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapLoader.with(getContext()).fitLoad(imageList.get(i)).loading(R.drawable.icon_logo_gray).error(R.drawable.icon_logo_gray).into(ratioImageView);

                ratioImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The array is built at click time from the current list, so it reflects
                        // the latest setImageList call.
                        String[] pics = mImagesList.toArray(new String[mImagesList.size()]);
                        ActivityHelper.startPhotoViewActivity(getContext(), position, pics);
                    }
                });
                // Children are added in URL order, which is the order onLayout fills the rows.
                addView(ratioImageView, i);
            }
            invalidate();

        }

    }


}

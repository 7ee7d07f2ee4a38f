package com.miriren.softsky.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.DisplayUtils;

import java.util.List;

/**
 * Draws a row of rounded, colour-coded tags with white text, centred vertically and cut off at the
 * view's width. setTags copies the strings into an array and builds one background drawable per
 * tag at the same index. onDraw walks both arrays together, measuring each text to size its
 * background.
 */
public class TagView extends View {
    /**
     * Starts empty, so onDraw draws nothing before setTags is called.
     */
    private String[] tags = new String[0];

    private Paint mPaint;
    private Drawable[] drawables;

    private float mTextSize;
    private float mBkgHeight;
    private float mTagMargin;
    private float mTagPaddingLeft;
    private float mTagPaddingRight;
    private float mTagPaddingTop;
    private float mTagPaddingBottom;

    public TagView(Context context) {
        super(context);
        init(context);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /***********************************
     *初始化数据
     * @param context 上下文
     */
    private void init(Context context) {
        mTextSize = DisplayUtils.dip2px(context, 8);
        mTagMargin = DisplayUtils.dip2px(context, 5);
        // The background is 3dp taller than the text size.
        mBkgHeight = mTextSize + DisplayUtils.dip2px(context, 3);
        mTagPaddingLeft = DisplayUtils.dip2px(context, 3);
        mTagPaddingRight = DisplayUtils.dip2px(context, 3);

        // 画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setARGB(255, 255, 255, 255);

        // tags is still empty at this point, so this gives an empty array; the loop keeps both
        // arrays the same length.
        drawables = new Drawable[tags.length];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = createBackground(tags[i]);
        }
    }

    /*********************************
     * @param tags the tags to be displayed
     */
    public void setTags(List<String> tags) {
        // A null list keeps the previous tags and only redraws.
        if (tags == null) {
            invalidate();
        } else {
            TagView itemNormalTags = this;
            // The view is made visible whenever a non-null list arrives, even an empty one.
            itemNormalTags.setVisibility(View.VISIBLE);
            this.tags = new String[tags.size()];
            // drawables is rebuilt at the same size as tags so onDraw can index both with i.
            drawables = new Drawable[tags.size()];
            tags.toArray(this.tags);
            for (int i = 0; i < drawables.length; i++) {
                drawables[i] = createBackground(tags.get(i));
            }
            invalidate();
        }
    }

    /*********************************
     * onDraw 中的方法实现 绘制
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int bkgLeft = 0;
        int bkgTop = 0;
        int bkgRight = 0;
        int bkgBottom = 0;
        // 获取控件的高度
        int height = getHeight();
        int width = getWidth();
        //标签背景垂直居中
        bkgTop = (int) ((height - mBkgHeight) / 2);
        bkgBottom = (int) (bkgTop + mBkgHeight);
        //文字的长度
        float mTagTextWidth = 0.0f;
        if (null != tags) {
            for (int i = 0; i < tags.length; i++) {
                //计算文字长度
                mTagTextWidth = mPaint.measureText(tags[i]);
                bkgRight = (int) (bkgLeft + mTagTextWidth + mTagPaddingLeft + mTagPaddingRight);
                //如果剩余空间不够用了。丢弃后面的
                if (bkgRight > width) {
                    break;
                }
                //设置上下左右的位置
                drawables[i].setBounds(bkgLeft, bkgTop, bkgRight, bkgBottom);
                drawables[i].draw(canvas);
                //显示文字
                canvas.drawText(tags[i], bkgLeft + mTagPaddingLeft, bkgTop + mTextSize, mPaint);
                //下一个标签的起始位置
                bkgLeft = (int) (bkgRight + mTagMargin);
            }
        }
    }


    private ShapeDrawable createBackground(final String str) {
        //设置文字背景的颜色
        int color = 0xffffcb67;
        // Three known tag texts pick the colour; any other text keeps the default.
        if ("破解".equals(str)) {
            color = 0xff91c8fc;
        } else if ("BT版".equals(str)) {
            color = 0xffffcb67;
        } else if ("网游".equals(str)) {
            color = 0xff15f1c0;
        }
        // All eight corner radii are set to Integer.MAX_VALUE, with no inner cutout.
        final RoundRectShape rrs = new RoundRectShape(new float[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,}, null, null);
        final ShapeDrawable sd = new ShapeDrawable(rrs);
        sd.getPaint().setColor(color);
        return sd;
    }

}

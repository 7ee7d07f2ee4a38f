/*
 * Draws a single row of coloured tag rectangles followed by an APK size string, with sizes and
 * colours taken from styled attributes. The constructor reads the attributes, then init builds the
 * paints from them. onSizeChanged stores the view size, and onDraw lays tags out left to right
 * until the next tag plus the reserved size text no longer fits. setData replaces the tags and
 * size text and triggers a redraw. A tag with no colour is given a random one from colorList,
 * which is written back into the tag.
 */
package com.miriren.softsky.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.miriren.softsky.R;
import com.miriren.softsky.game.bean.GameInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自定义标签
 */
public class CustomTagView extends View {
    /**
     * 标签的文字画笔
     */
    private Paint mTagPaint;
    /**
     * apk大小的文字画笔
     */
    private Paint mTextPaint;
    /**
     * 外面矩形背景画笔
     */
    private Paint mPaint;

    /**
     * 标签没有颜色时随机选用的背景色
     */
    String colorList[]={"#ffcb67","#91c8fc","#ffcb67","#15f1c0","#BD6FFF","#F6544C","#ECE408","#BD693C","#7AA410"};

    /**
     * Scratch bounds reused for every text measurement in onDraw.
     */
    private Rect mBound;
    /**
     * 用于存放每一个标签
     */
    private List<GameInfoBean.TagBan> mTagList = new ArrayList<>();
    /**
     * 标签文字的大小
     */
    private int mTagTextSize;
    /**
     * 标签区域左右两边的内边距
     */
    private int mTagPading;
    /**
     * 标签之间间距
     */
    private int mTagMargin;
    /**
     * 标签上字的颜色
     */
    private int mTagTextColor;

    /**
     * Reused rectangle for each tag background.
     */
    private RectF rect;
    /**
     * apk大小的文字大小
     */
    private int mTextSize;
    /**
     * apk大小文字颜色
     */
    private int mTextColor;

    /**
     * apk大小占位，默认是0M
     */
    private String apkSize = "0M";
    /**
     * Width and height from onSizeChanged. Both are 0 until the first layout, so until then no tag
     * fits and none are drawn.
     */
    private int w;
    private int h;
    private Paint.FontMetrics fontMetrics;

    public CustomTagView(Context context) {
        this(context, null);
    }

    public CustomTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化元素
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTagView, defStyleAttr, 0);
        // Every attribute position is visited, so an unset one takes the fallback shown in its
        // case.
        int count = typedArray.length();
        for (int i = 0; i < count; i++) {
            // The index i is used directly as the attribute position in the CustomTagView
            // styleable, so cases 0 to 5 follow the order of the attributes declared there.
            int att = i;
            switch (att) {
                case 0:
                    mTagTextColor = typedArray.getColor(att, Color.WHITE);
                    break;
                case 1:
                    // Defaults are converted from sp or dp to pixels with the current display
                    // metrics; for example, 10sp at a scaled density of 2 gives 20px.
                    mTagTextSize = typedArray.getDimensionPixelSize(att, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    mTagPading = typedArray.getDimensionPixelSize(att, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
                    break;
                case 3:
                    mTagMargin = typedArray.getDimensionPixelSize(att, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
                    break;
                case 4:
                    mTextSize = typedArray.getDimensionPixelSize(att, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
                    break;
                case 5:
                    mTextColor = typedArray.getColor(att, 0xff333333);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        //初始化画笔
        init();
    }

    private void init() {
        //标签的画笔
        mTagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTagPaint.setTextSize(mTagTextSize);
        mTagPaint.setColor(mTagTextColor);
        //apk大小的画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        //外层矩形
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        rect = new RectF();
        mBound = new Rect();
        //获取字体的宽高
        fontMetrics = mTagPaint.getFontMetrics();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取控件的宽高
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int offset = 0;
        //测量apk大小文字的宽度+间距,
        int apkSizeWidth = 0;
        if (!TextUtils.isEmpty(apkSize)) {
            mTextPaint.getTextBounds(apkSize, 0, apkSize.length(), mBound);
            // Width reserved for the size text plus one margin, which the tags may not use.
            apkSizeWidth = mBound.width() + mTagMargin;
        }
        //绘制标签和矩形
        for (int i = 0; i < mTagList.size(); i++) {
            String text = mTagList.get(i).tag_name;
            //测量当前标签文字的宽度
            mTagPaint.getTextBounds(text, 0, text.length(), mBound);
            //矩形宽度,根据文字内容决定
            int recWidth = mBound.width() + 2 * mTagPading;
            //设置外层矩形
            //第一个标签没有间距
            if (i > 0) {
                recWidth += mTagMargin;
            }
            //如果剩余空间不够用了，将其他标签舍弃掉
            if (apkSizeWidth + recWidth + offset > w)
                break;

            mPaint.setColor(getBgColor(mTagList.get(i)));
            //间距只用于判断空间，绘制矩形时去掉
            if (i > 0)
                recWidth = recWidth - mTagMargin;
            rect.set(offset, 0, recWidth + offset, h);
            //绘制外层矩形
            canvas.drawRect(rect, mPaint);

            //设置文字
            //文字的起始位置x坐标设置为: 当前卡片起始的偏移位置 + 一个文字的内边距
            //文字的baseline: 控件高度一半 + 字体高度一半 - 字体bottom到baseline的距离
            float baseLine = h / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            canvas.drawText(text, offset + mTagPading, baseLine, mTagPaint);

            //偏移量的计算：偏移量 + 卡片宽度 + 卡片的间距
            offset += (recWidth + mTagMargin);
        }
        //设置apk大小的位置
        if (!TextUtils.isEmpty(apkSize)) {
            mTextPaint.getTextBounds(apkSize, 0, apkSize.length(), mBound);
            // Drawn right after the last tag that fit, centred vertically by its measured text
            // height.
            canvas.drawText(apkSize, offset, h / 2 + mBound.height() / 2, mTextPaint);
        }
    }

    public void setData(List<GameInfoBean.TagBan> tagList, String apkSize) {
        //先清空
        mTagList.clear();
        //传入新的标签集合
        if (tagList != null) mTagList.addAll(tagList);
        //传入apk大小描述
        if (apkSize == null) this.apkSize = "";
        this.apkSize = apkSize;
        //重新绘制
        invalidate();
    }

    /**
     * 获取背景色，标签没有颜色时随机分配一个
     * @param tagBan 标签bean
     */
    private int getBgColor(GameInfoBean.TagBan tagBan) {
        int bgcolor;
        // The chosen colour is written back into the bean, so the same tag keeps its colour on
        // later redraws.
        if (TextUtils.isEmpty(tagBan.tag_color)) {
            //随机
            tagBan.tag_color = colorList[new Random().nextInt(colorList.length)];
        }
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // and that would surface during onDraw.
        bgcolor = Color.parseColor(tagBan.tag_color);
        return bgcolor;
    }
}

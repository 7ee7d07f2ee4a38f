/*
 * Lays out children in rows that wrap onto a new line when the next child no longer fits, with
 * optional fixed columns, a line limit, per-row alignment and drawn dividers. Children come either
 * from XML or from a BaseAdapter; any data change rebuilds all of them, reusing earlier views
 * where it can. onMeasure measures each child and feeds it to an inner Table, which packs views
 * into Line objects and tracks the running height. onLayout then asks each Line to place its
 * views, and dispatchDraw draws dividers from the same lines. Table state persists between passes
 * and is cleared only when the content width changes or the data is reset.
 */
package com.miriren.softsky.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:布局-自动换行child
 *
 * 直接继承自ViewGroup,模拟ListView效果<br/>
 */
public class AutoLineView extends ViewGroup {

    public AutoLineView(Context context) {
        super(context);
    }

    public AutoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes. The other two keep the defaults: no dividers,
        // auto-fit columns, no line limit, START gravity, and no divider paint.
        init(context,attrs);
    }

    public AutoLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnItemClickListener mItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View view ,int position);
    }
    /**
     * One shared listener is attached to the current children; children added later by resetData
     * get it too, because mClickListener is then non-null.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener =  listener;
        if(mClickListener == null){
            mClickListener = new OnClickListenerItem();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(mClickListener);
        }
    }
    private OnClickListenerItem mClickListener;
    /**
     * Returned by getPositionForView when the view is not inside one of this group's children.
     */
    private int INVALID_POSITION = -1;

    /**
     * 是否存在分隔切换
     */
    private boolean vertical_divider    ;
    /**
     * 是否横行
     */
    private boolean horizontal_divider  ;
    private Paint   mDividerPaint       ;
    private int     COLUMN_AUTO_FIT     = -1;
    /**
     * A value of COLUMN_AUTO_FIT (or anything at or below 0) leaves children at wrap-content
     * width; a positive value fixes each child's width spec to measureWidth divided by this value.
     */
    private float   mNumColumn          = COLUMN_AUTO_FIT;
    /**
     * Caps how many lines the Table creates; children that would need another line are kept out of
     * every line.
     */
    private int     mMaxLine            = Integer.MAX_VALUE;
    /**
     * Added to every line's height and also used as the thickness of the row divider band.
     */
    private float   dividerHeight;

    private int mGravity = Gravity.START;

    private void init(Context context, AttributeSet attrs){
        // ViewGroups skip onDraw by default; this flag turns drawing back on.
        setWillNotDraw(false);

        // Attributes are read by position in the styleable array: index 1 is the column count, 2
        // and 3 the divider flags, 4 the divider height, 5 the line limit and 6 the gravity.
        TypedArray attr =  context.obtainStyledAttributes(attrs, com.miriren.softsky.R.styleable.AutoLineView);
        vertical_divider    = attr.getBoolean(2,false) ;
        horizontal_divider  = attr.getBoolean(3,false)  ;
        mNumColumn          = attr.getFloat(1,COLUMN_AUTO_FIT)   ;
        dividerHeight       = attr.getDimension(4,0)   ;

        mGravity = attr.getInt(6,Gravity.START);

        mMaxLine = attr.getInt(5,Integer.MAX_VALUE);
        attr.recycle();

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(0xffd8d9db);

    }

    /**
     * 通过这个方法将内部子View和Position位置关联起来
     * @param view
     * @return
     */
    public int getPositionForView(View view) {
        // The walk climbs from a nested view up to the direct child of this group, so a tap on a
        // label inside item 2 resolves to 2.
        View listItem = view;
        try {
            View v;
            // Past the top of the hierarchy the parent is not a View, so the cast throws and the
            // view is reported as not found.
            while (!(v = (View) listItem.getParent()).equals(this)) {
                listItem = v;
            }
        } catch (ClassCastException e) {
            // We made it up to the window without find this list view
            return INVALID_POSITION;
        }

        // Search the children for the list item
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).equals(listItem)) {
                return i;
            }
        }

        // Child not found!
        return INVALID_POSITION;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        float maxWidth = getMeasuredWidth();
        // This runs only when measuring left no width. The table is then rebuilt from the layout
        // bounds r - l, and only the height is kept.
        if (changed&&maxWidth<=0) {
            int childCount = this.getChildCount();
            int measuredHeight =0 ;
            if(mTable==null){
                mTable = new Table(r-l,this);
            }
            mTable.resetMeasure(r-l,this);
            for (int i = 0; i < childCount; i++) {
                View child = this.getChildAt(i);
                measuredHeight =  mTable.addElement(child);
            }

            setMeasuredDimension(0, measuredHeight);
        }
        // The table is created lazily for the first child, so with no children nothing is laid
        // out.
        if(mTable != null){
            mTable.layout();
        }
    }

    private BaseAdapter mAdapter;
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            resetData();
        }
    };
    public void setAdapter(BaseAdapter adapter){
        // A null adapter is ignored, and the previous adapter stays attached.
        if(adapter != null ){

            // Every data change repopulates the view. Only the current adapter holds the
            // observer.
            if(mAdapter != null){
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            adapter.registerDataSetObserver(mDataSetObserver);
            // Views made by another adapter are not offered to this one for reuse.
            if(mTable != null && adapter != mAdapter){
                mTable.getChilds().clear();
            }
            mAdapter = adapter;
            resetData();
        }

    }

    List<View>  childs = new ArrayList<>();
    /**
     * Removes every child and re-adds one view per adapter item. The previous views are offered
     * back to getView by index as convertView.
     */
    private void resetData(){
        removeAllViews();
        childs.clear();
        if(mTable != null){
            // The old views are copied before resetMeasure, because resetMeasure clears the
            // table's element list.
            childs.addAll(mTable.getChilds());
            mTable.resetMeasure(getMeasuredWidth(),this);
            for (int i=0;i<mAdapter.getCount();i++){
                View view = null;
                if(childs.size()>i){
                     view = childs.get(i);
                }
                try{
                    view = mAdapter.getView(i,view,this);
                    // addView throws when a view already has a parent, so any reused or shared
                    // view is detached first.
                    ViewParent parent = view.getParent();
                    if(parent instanceof ViewGroup){
                        ((ViewGroup) parent).removeView(view);
                    }
                    if(mClickListener != null){
                        view.setOnClickListener(mClickListener);
                    }
                    addView(view);
                }catch (Exception e){}

            }
        }else{
            // No table exists yet, so there is nothing to reuse and every getView call receives a
            // null convertView.
            for (int i=0;i<mAdapter.getCount();i++){
                View view =null;
                view = mAdapter.getView(i,view,this);
                ViewParent parent = view.getParent();
                if(parent instanceof ViewGroup){
                    ((ViewGroup) parent).removeView(view);
                }
                if(mClickListener != null){
                    view.setOnClickListener(mClickListener);
                }
                addView(view);
            }
        }
        // The new measure pass repopulates the table that was just reset.
        requestLayout();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Dividers are drawn after the children, so they paint over them.
        drawVerticalDivider(canvas);
        drawHorizontalDivider(canvas);
    }

    /**
     * 繪製垂直分隔切換
     * @param canvas
     */
    private void drawVerticalDivider(Canvas canvas){

        if(mTable!=null&&vertical_divider){
            List<Line> lines = mTable.getLines();

            // Draws a full-width band below every line except the last. For example, with top
            // padding 10 and line heights 40, 30 and 20, bands start at y=50 and y=80.
            int cacheHeight = getPaddingTop();
            for (int i =0;i<lines.size()-1;i++){

                Line line = lines.get(i);
                float height = line.getHeight();
                cacheHeight+=height;

                canvas.drawRect(0,cacheHeight,getWidth(),cacheHeight+dividerHeight,mDividerPaint);
            }
        }

    }

    /**
     * 繪製橫向分隔切換
     * @param canvas
     */
    private void drawHorizontalDivider(Canvas canvas){
        // Needs more than one column; it draws one fewer vertical line than there are columns,
        // e.g. at x=100 and x=200 for width 300 with 3 columns.
        if(mNumColumn>1&& horizontal_divider){
           float cacheWidth  = 0  ;
           float columWidth  = 1.0f*getWidth()/mNumColumn*1.0f;
          for(int i  = 0;i<mNumColumn-1;i++){
              cacheWidth+=columWidth;
              canvas.drawLine(cacheWidth,0,cacheWidth,getHeight(),mDividerPaint);
          }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childCount = this.getChildCount();

        int     measuredHeight = 0;
        View    child;
        int     measureWidth    = MeasureSpec.getSize(widthMeasureSpec);
        // The table is cleared only when the content width changes; otherwise children already in
        // it are skipped and the stored height is reused.
        if(mTable!=null && mTable.getMaxWidth()!=measureWidth-getPaddingLeft()-getPaddingRight()){
            mTable.resetMeasure(measureWidth,this);
        }

        for ( int i = 0; i < childCount; i++) {
            child = this.getChildAt(i);
            int childWidth = getChildMeasureSpec(widthMeasureSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
            int childHeight= getChildMeasureSpec(heightMeasureSpec,0, ViewGroup.LayoutParams.WRAP_CONTENT);

            if(mNumColumn>0){
                // The column width comes from the full spec width, padding included, e.g. 300 / 3
                // gives each child a 100px spec.
                childWidth = getChildMeasureSpec(widthMeasureSpec, 0, (int) (1.0f*measureWidth/mNumColumn));

            }
            child.measure(childWidth,childHeight);
            if(mTable==null){
                mTable = new Table(measureWidth,this);
            }

            measuredHeight = mTable.addElement(child) ;

        }

        // The height spec is ignored; the height is whatever the table accumulated, and 0 when
        // there are no children.
        setMeasuredDimension(measureWidth,measuredHeight);
    }

    private Table mTable;
    /**
     * Packs views into lines. mTop is the y of the newest line and cacheLineHeight that line's
     * height, so the total height is top padding plus all line heights plus bottom padding.
     */
    class Table {
        private boolean singleColumn = false;
        List<Line> lines = new ArrayList<>();
        List<View> elements = new ArrayList<>();
        float cacheLineHeight;
        float mTop;
        float maxWidth;
        float mLeft;
        float mRight;
        float mBottom;

        public Table(float width, View parent) {
            // maxWidth is the content width, i.e. the given width minus the horizontal padding.
            this.maxWidth = width-parent.getPaddingLeft()-parent.getPaddingRight();

            mTop    = parent.getPaddingTop();
            mLeft   = parent.getPaddingLeft();
            mRight  = getPaddingRight();
            mBottom = parent.getPaddingBottom();
        }

        public void resetMeasure(float width, View parent){
            cacheLineHeight = 0  ;
            elements.clear();
            lines.clear();
            this.maxWidth = width-parent.getPaddingLeft()-parent.getPaddingRight();

            mTop    = parent.getPaddingTop();
            mLeft   = parent.getPaddingLeft();
            mRight  = getPaddingRight();
            mBottom = parent.getPaddingBottom();
        }

        public float getMaxWidth() {
            return maxWidth;
        }

        public void setSingleColumn(boolean single){
            this.singleColumn = single;
        }

        public void layout(){
            for (Line line : lines) {
                line.layout();
            }
        }

        private int getHeight(){
            // For example, with paddings of 8 and lines of 40 and 30, mTop is 48 and the height is
            // 48 + 30 + 8 = 86.
            return (int) (mTop+cacheLineHeight+mBottom);
        }
        public List<Line> getLines(){
            return lines;
        }

        public List<View> getChilds(){
            return elements;
        }

        public int addElement(View element) {
            boolean isContain = elements.contains(element);
            // A view is added once per reset; repeat measure passes just return the current
            // height.
            if(isContain){
                return getHeight();
            }


            elements.add(element);
            Line line = getLastLine();
            float tempHeight =  line.addElement(element);
            if(tempHeight == -1||singleColumn){
                // At the line limit the view stays in elements but belongs to no line, so layout()
                // never positions it.
                if(lines.size()==mMaxLine){
                    return getHeight();
                }
                line = createLine();
                tempHeight = line.addElement(element);
            }
            cacheLineHeight= tempHeight;
            return getHeight();

        }
        private Line createLine(){
            // The new line starts below the previous one, using the previous line's height stored
            // in cacheLineHeight.
            mTop +=cacheLineHeight;
            Line line = new Line();
            line.setTop((int) mTop);
            line.setLeft((int) mLeft);
            line.setRight((int) mRight);
            line.setMaxWidth(maxWidth);
            lines.add(line);
            return line;
        }
        private Line getLastLine(){
            Line lastLine ;
            if(lines.size()>0){
                lastLine = lines.get(lines.size()-1);
            }else{
                lastLine =  createLine();
            }
            return lastLine;
        }
    }
    class Line {
        //左上右下位置
        private int mTop;
        private int mLeft;
        private int mRight;

        //行内拥有最大高度
         private float maxHeight;
        //行内当前宽度
        private  float mCacheWidth;
        private List<View> views = new ArrayList<>();
        //布局最大宽度
        private float maxWidth;
        /**
         * Latches once a child is refused, so later and narrower children also go to a new line
         * and the order is kept.
         */
        private boolean isEnd;
        public  void setTop(int top){
            this.mTop = top;
        }
        public  void setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
        }
        public  void setRight(int right){
            this.mRight = right;
        }
        public  void setLeft(int left){
            this.mLeft = left;
        }
        public float getHeight(){
            return maxHeight;
        }

        /**
         * 按对齐方式布局行内元素
         */
        public void layout(){
            switch (mGravity){
                case Gravity.START:
                    layoutStart();
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    layoutCenter();
                    break;
                case Gravity.END:
                    layoutEnd();
                    break;
                default:
                    layoutStart();
            }
        }

        private void layoutStart(){
            int cacheWidth = mLeft;
            for (View view : views) {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();

                // Each child is centred vertically in the line's height, so the dividerHeight gap
                // is split above and below the tallest child.
                int top = (int) (mTop+(maxHeight-height)/2f);
                view.layout(cacheWidth, top,cacheWidth+width,top+height);
                cacheWidth +=width;
            }
        }
        private void layoutCenter(){
            // The line is shifted by half the unused width, e.g. maxWidth 300 with 200 used starts
            // at mLeft + 50.
            int cacheWidth = (int) ((maxWidth-mCacheWidth)/2f)+mLeft;
            for (View view : views) {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();

                int top = (int) (mTop+(maxHeight-height)/2f);
                view.layout(cacheWidth, top,cacheWidth+width,top+height);
                cacheWidth +=width;
            }
        }
        private void layoutEnd(){
            // Views are placed from the right edge inward in list order, so the first view ends up
            // rightmost.
            int cacheWidth = mLeft + (int) maxWidth;
            for (View view : views) {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();

                int top = (int) (mTop+(maxHeight-height)/2f);
                view.layout(cacheWidth-width, top,cacheWidth,top+height);
                cacheWidth -=width;
            }
        }
        public float addElement(View child) {
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();

            // A child too wide for an empty line is still accepted, so it sits alone on its own
            // line.
            if((mCacheWidth+measuredWidth>maxWidth||isEnd)&&views.size()>0){
                isEnd = true;
                return -1;
            }
            if(measuredHeight>maxHeight){
                // The line height becomes the tallest child's height plus dividerHeight.
                maxHeight = measuredHeight+dividerHeight;
            }

            mCacheWidth+=measuredWidth;

            views.add(child);

            return maxHeight;
        }
    }

    class OnClickListenerItem implements   OnClickListener{

        @Override
        public void onClick(View v) {
            // The position is resolved at click time, so it reflects the children's current order.
            int position = getPositionForView(v);
            if(mItemClickListener!=null){
                mItemClickListener.onItemClick(v,position);
            }
        }
    }
    /**
     * The gravity attribute is compared with these values in Line.layout; any other value falls
     * back to START.
     */
    public class Gravity {
        /**
         * Constant indicating that the content is positioned at the start
         * of the line.
         */
        public static final int START = 0x0001 ;

        /**
         * Constant indicating that the content is centered horizontally.
         */
        public static final int CENTER_HORIZONTAL = 0x10;

        /**
         * Constant indicating that the content is positioned at the end
         * of the line.
         */
        public static final int END = 0x0100;
    }
}

/*
 * Holds the filter choices shared by the filter views as one lazily created singleton.
 * ListGridView writes the chosen first-level entry, its title and its layout type into it.
 * DoubleGridAdapter reads the layout type to shape its rows. BetterDoubleGridView writes the
 * selected tags and the commend flag.
 */
package com.miriren.softsky.classic.entity;

import java.util.ArrayList;
import java.util.List;

public class FilterUrl {
    /**
     * Volatile so a thread that sees a non-null reference also sees a fully built object under
     * double-checked locking.
     */
    private static volatile FilterUrl filterUrl;
    public String firstListTitle = "";  //游戏 /专区
    public int firstListPositon;        //游戏 /专区 头列表position
    public int secondListPosition;      //游戏=< 联机游戏 /专区= 安客排行......    二级列表的position
    public int thirdListPosition;    //游戏=< 联机游戏 /专区= 安客排行......    三级列表的position
    public int firstListPositionID;        //一级列表的ID
    public int entry_type;
    public int position;
    public boolean isParentID;
    /**
     * BetterDoubleGridView sets this to 0 when its top option is selected and to 1 otherwise.
     */
    public int commend = 1;
    public int check_size = 0;
    public String purpose_type = "tag_type";
    public List<String> Tags = new ArrayList<>();
    /**
     * ListGridView sets this, and DoubleGridAdapter reads it on every call to decide its row count
     * and row types.
     */
    public int firstListType = 0;   //0筛选2列样式，1筛选1列样式
    public String positionTitle = "";
    public int game_type;   //一级分类类别
    public String order_colum = "id";    //默认排序字段

//筛选条件管理器
    private FilterUrl() {
    }

    /**
     * Checks once without the lock and again inside it, so that only one instance is created when
     * threads race.
     */
    public static FilterUrl instance() {
        if (filterUrl == null) {
            synchronized (FilterUrl.class) {
                if (filterUrl == null) {
                    filterUrl = new FilterUrl();
                }
            }
        }
        return filterUrl;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        return buffer.toString();
    }

    /**
     * Drops the shared reference, so the next instance() call builds a fresh object with default
     * values; callers still holding the old object keep seeing its values.
     */
    public void clear() {
        filterUrl = null;
    }

}

/*
 * Adapter for one page of a paged category grid. Every page shares the full list, and each adapter
 * shifts positions by pageIndex*pageSize, so one list feeds several page grids.
 */
package com.calsalor.main.classificationTool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页分类的一页：第pageIndex页显示 [pageIndex*pageSize, (pageIndex+1)*pageSize) 的分类
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<FrontCat> list;
    private int pageIndex;
    private int pageSize;

    public GridViewAdapter(Context context, List<FrontCat> list, int pageIndex, int pageSize) {
        this.context = context;
        this.list = list;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Example with 10 categories and pageSize 8: page 0 gives min(8, 10) = 8, and page 1 gives
     * min(8, 10 - 8) = 2.
     */
    @Override
    public int getCount() {
        //最后一页可能不满
        return Math.min(pageSize, list.size() - pageIndex * pageSize);
    }

    /**
     * Maps a page-local position to the full list. With pageSize 8 on page 1, position 0 is list
     * index 8.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position + pageIndex * pageSize);
    }

    /**
     * Returns the index in the full list, so ids stay distinct across pages.
     */
    @Override
    public long getItemId(int position) {
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given, and sets title and image on either.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item, null);
        }
        FrontCat cat = (FrontCat) getItem(position);
        ((TextView) convertView.findViewById(R.id.gridview_item_title)).setText(cat.getTitle());
        ImageLoader.getInstance().displayImage(cat.getPic(), (ImageView) convertView.findViewById(R.id.gridview_item_img));
        return convertView;
    }
}

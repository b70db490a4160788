package com.telrorel.clock;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter可以是Item Source 
 */
public interface WheelViewAdapter {
    /**
     * 显示item的数目
     * @return the items number
     */
    public int getItemsCount();
    
    /**
     * item的位置
     * @param index the item index
     * @param convertView the old view to reuse if possible. Note: You should check that this view is not null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return item的view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * <index, convertView, parent>对应数据模型去view
     * @param convertView the old view to reuse if possible. Note: You should check that this view is not null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 观察数据源改变
     * @param observer the observer
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 卸载观察数据源改变
     * @param observer the observer
     */    
    public void unregisterDataSetObserver(DataSetObserver observer);
}

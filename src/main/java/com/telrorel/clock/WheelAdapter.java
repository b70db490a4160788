package com.telrorel.clock;

/**
 * 适配模式
 */
public interface WheelAdapter {
    /** Text items size */
    public int getItemsCount();

    /** 
     * Gets wheel item by the index
     * @param index the item index
     * @return the item or null
     */
    public String getItem(int index);

    /** 
     *  maximum length of item
     * @return the maximum length of wheel item
     */
    public int getMaximumLength();
}

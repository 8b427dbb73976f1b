/*
 * Stand-in for the Android-PickerView WheelView library (com.contrarywind.adapter.WheelAdapter):
 * the data source a WheelView shows, one item per row.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    /** Number of items on the wheel. */
    int getItemsCount();

    /** The item at index; the wheel shows its text (a CharSequence as is, else toString()). */
    T getItem(int index);

    /** Index of the item, or -1 when absent. */
    int indexOf(T o);
}

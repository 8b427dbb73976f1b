/*
 * Stand-in for the Android-PickerView WheelView library
 * (com.contrarywind.listener.OnItemSelectedListener): told the index the wheel settled on after
 * the user dragged or flung it.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}

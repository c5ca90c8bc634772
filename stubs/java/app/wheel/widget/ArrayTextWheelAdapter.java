// Replacement for the outside wheel widget: items from an array.
package app.wheel.widget;

import android.content.Context;

public class ArrayTextWheelAdapter<T> extends TextWheelAdapter {
    public final T[] items;

    public ArrayTextWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }
}

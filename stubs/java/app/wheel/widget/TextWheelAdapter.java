// Replacement for the outside wheel widget: the items a WheelView shows as text.
package app.wheel.widget;

import android.graphics.Color;

public abstract class TextWheelAdapter {
    public int textSize = 24;
    public int textColor = Color.BLACK;

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}

// Replacement for the outside wheel widget: hears the current item change.
package app.wheel.widget;

import com.androidqa.wheel.WheelView;

public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

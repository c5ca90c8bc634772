// Replacement for the outside wheel widget: hears a drag start and end.
package app.wheel.widget;

import com.androidqa.wheel.WheelView;

public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

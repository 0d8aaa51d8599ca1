// Stand-in for the support library's AppCompatTextView, which Droppy 0.6.0's menu item views extend; the
// served appcompat-v7 AAR would bring the whole support library and its resources, and the platform
// TextView does all that the menu needs.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {
    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

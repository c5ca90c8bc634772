/*
 * Shows a title and message, both parsed as HTML, in a dialog closed by its single `bt1` button.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alrorex.koreancalendar.R;

public class InfoDialog extends Dialog {
    public InfoDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar_events);
        setCanceledOnTouchOutside(false);
        // With cancel and outside touch both off, `bt1` is the only way to close the dialog.
        setCancelable(false);
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(title));
        ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(message));
        findViewById(R.id.bt1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
    }
}

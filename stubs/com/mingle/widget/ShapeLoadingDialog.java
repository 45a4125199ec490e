// Stand-in for ShapeLoadingDialog (com.mingle, not served by any registry): a modal loading dialog
// showing a spinner and a text.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShapeLoadingDialog extends Dialog {

    private ShapeLoadingDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * builder.context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        // Unlike the library, which animates bouncing shapes above the text, this stub shows a
        // plain ProgressBar.
        box.addView(new ProgressBar(builder.context));
        TextView text = new TextView(builder.context);
        text.setText(builder.loadText);
        box.addView(text);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private CharSequence loadText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder loadText(CharSequence text) {
            loadText = text;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}

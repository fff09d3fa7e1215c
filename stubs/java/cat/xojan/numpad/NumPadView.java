/*
 * Stand-in for the numpad library, which no registry here serves. A grid of keys 1-9, "Clear"
 * (CUSTOM_BUTTON_1) and 0, three a row, that reports each press to its listener. The keys take no
 * focus, so the field being typed into keeps it.
 */
package cat.xojan.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class NumPadView extends LinearLayout {

    private static final int KEYS_PER_ROW = 3;

    private OnNumPadClickListener mListener;

    public NumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (final NumPadButton key : NumPadButton.values()) {
            if (key.ordinal() % KEYS_PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button button = new Button(context);
            button.setText(key == NumPadButton.CUSTOM_BUTTON_1 ? "Clear" : key.name().substring(4));
            button.setFocusable(false);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPadClicked(key);
                    }
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setNumberPadClickListener(OnNumPadClickListener listener) {
        mListener = listener;
    }
}

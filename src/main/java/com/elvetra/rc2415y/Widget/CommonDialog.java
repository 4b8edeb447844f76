/*
 * Confirm-or-cancel dialog sized to 60% of the screen width, whose two buttons call an
 * ActionListener and then dismiss it. The title is kept in the package-visible title field and
 * copied into the view on each show. The back key is swallowed, so it cannot close the dialog.
 */
package com.elvetra.rc2415y.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvetra.rc2415y.R;

public class CommonDialog extends Dialog {

    private ActionListener listener;
    @BindView(R.id.tv_effective)
    TextView tvEffective;

    @BindView(R.id.tv_invalid)
    TextView tvInvalid;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    String title;

    public CommonDialog(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Runs after setContentView so the window has its layout; at ratio 0.6 a 1080 px wide
        // display gives a 648 px wide dialog.
        setWidthRatio(0.6);

        ButterKnife.bind(this);

        tvEffective.setOnClickListener(this::onEffectiveClick);
        tvInvalid.setOnClickListener(this::onInvalidClick);

    }

    private void onEffectiveClick(View view) {
        // The dialog closes only after a listener is set and its callback has run; with no
        // listener both buttons do nothing.
        if (listener != null) {
            listener.onEffective();
            dismiss();
        }
    }

    private void onInvalidClick(View view) {
        if (listener != null) {
            listener.onInvalid();
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() because the first show runs onCreate, which binds tvTitle;
        // before that the view is null. A null title keeps the layout's text.
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops it from cancelling the dialog; every other key gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { //监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setWidthRatio(double ratio) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        params.width = (int) (width * ratio);
        getWindow().setAttributes(params);
    }

    public interface ActionListener {
        void onEffective();

        void onInvalid();
    }


}

/*
 * Full-screen dialog that shows the audio tips layout and reports taps on its cancel view to a
 * DismissListener. It never dismisses itself, so closing it is left to the listener.
 */
package com.elvetra.rc2415y.Widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvetra.rc2415y.R;

public class AudioTipsDialog extends Dialog {

    private Context context;
    private DismissListener listener;


    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    public AudioTipsDialog(Context context, DismissListener listener) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_tips);
        // Binding must follow setContentView, because the generated binding looks up tv_cancel in
        // the inflated layout and throws if it is absent.
        ButterKnife.bind(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        tvCancel.setOnClickListener(this::onCancelClick);

    }

    private void onCancelClick(View view) {
        // With a null listener the cancel tap does nothing.
        if (listener != null) listener.clickDismiss();
    }

    public interface DismissListener {
        void clickDismiss();
    }

}

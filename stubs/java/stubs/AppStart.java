/*
 * Performs clicks with performClick, which runs only the view's click handling and skips the touch
 * events and pressed state a real tap goes through; focus: calls requestFocus directly instead of
 * moving focus step by step.
 */
package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.NanoAppSet.util.ByteUtils;
import com.elvetra.rc2415y.Activity.HistoryActivity;
import com.elvetra.rc2415y.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app on this machine's Android host (Robolectric) with the stand-ins
 * attached, does what the user does and prints what each screen shows. README gives the command.
 *
 * <p>Options (-D): launcher=Start|History, pnp=the TV's EDID PNP id, remote=new|old|none|av
 * (a remote with or without the new encryption, no supported remote, or one with an audio/video
 * device connected too), actions=a comma-separated list of: id (press the view), id#n (press row
 * n of a list), focus:id or focus:id#n (move the focus there), key:NAME (a remote key such as
 * DPAD_RIGHT or BACK), text:id=words (type into a field), launch:Start or launch:History (open a
 * launcher entry again).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        String remoteKind = System.getProperty("remote", "new");
        RemoteControl remote = RemoteControl.attach(!remoteKind.equals("none"), !remoteKind.equals("old"),
                remoteKind.equals("av"));
        Host.start(System.getProperty("pnp"));
        launch(System.getProperty("launcher"));
        print("start");
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.startsWith("launch:")) {
                launch(action.substring(7));
                print(action);
            } else if (!action.isEmpty()) {
                act(action.trim());
                Host.settle();
                print(action);
            }
        }
        System.out.println("== frames the remote received");
        for (byte[] frame : remote.received) {
            System.out.println("  " + ByteUtils.toHexString(frame, frame.length));
        }
        System.out.println("== IR codes the remote stored");
        remote.storedCodes.forEach((key, code) -> System.out.println("  key " + key + ": "
                + ByteUtils.toHexString(code, code.length) + " " + remote.storedNames.get(key)));
    }

    private static void launch(String launcher) {
        Host.launch("History".equalsIgnoreCase(launcher) ? HistoryActivity.class : StartActivity.class);
    }

    private static void act(String action) {
        Activity activity = Host.current();
        if (action.startsWith("key:")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + action.substring(4));
            // Key events go straight to the activity, unlike a real key press, whose view root
            // also moves focus for an arrow key no view handled.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (action.startsWith("text:")) {
            String[] field = action.substring(5).split("=", 2);
            ((EditText) find(field[0])).setText(field.length > 1 ? field[1] : "");
        } else if (action.startsWith("focus:")) {
            find(action.substring(6)).requestFocus();
        } else {
            find(action).performClick();
        }
    }

    /**
     * The showing dialogs that belong to the screen in front (the activity under their context),
     * the latest first.
     */
    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                shown.add(0, dialog);
            }
        }
        return shown;
    }

    /** The view named "id" or "id#row" on a dialog of the screen in front, else on the screen. */
    private static View find(String name) {
        String[] parts = name.split("#");
        Activity activity = Host.current();
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        View view = null;
        for (Dialog dialog : dialogs(activity)) {
            view = dialog.findViewById(id);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        }
        if (parts.length > 1) {
            view = ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView;
        }
        return view;
    }

    private static void print(String step) {
        Activity activity = Host.current();
        System.out.println("== " + step + " -> " + (activity == null ? "all screens closed"
                : activity.getClass().getSimpleName()));
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), "  ");
            for (Dialog dialog : dialogs(activity)) {
                System.out.println("  [dialog]");
                texts(dialog.getWindow().getDecorView(), "    ");
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void texts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText() : "(" + text.getHint() + ")";
            String state = (view.isFocused() ? " [focused]" : "") + (view.isSelected() ? " [selected]" : "")
                    + (view.isEnabled() ? "" : " [disabled]");
            View parent = (View) view.getParent();
            if (!state.isEmpty() || shown.length() > 0) {
                System.out.println(indent + shown + state
                        + (parent.isFocused() ? " [row focused]" : "") + (parent.isSelected() ? " [row selected]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}

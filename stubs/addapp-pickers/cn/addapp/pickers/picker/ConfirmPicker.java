// Stand-in for the Android-Pickers library's picker base (cn.addapp.pickers), which no registry
// serves: a dialog with a title bar, the picker's wheels (platform NumberPickers) and
// cancel/confirm buttons.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class ConfirmPicker {

    protected final Activity activity;
    protected CharSequence titleText = "";
    protected int titleTextColor = Color.BLACK;
    protected int titleTextSize = 14;
    protected int topBackgroundColor = Color.WHITE;
    protected int topHeight = 40;
    protected int topPadding;
    protected int backgroundColor = Color.WHITE;
    protected String cancelText = "取消";
    protected String submitText = "确定";
    protected boolean canLoop = true;
    protected boolean wheelModeEnable = true;
    private TextView titleView;
    private AlertDialog dialog;

    protected ConfirmPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    /**
     * Also changes the title of a dialog already showing.
     */
    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * The wheels shown under the title.
     */
    protected abstract View makeCenterView();

    /**
     * Called when the user confirms.
     */
    protected abstract void onSubmit();

    /**
     * Shows a centred AlertDialog whose cancel and confirm are the platform's dialog buttons below
     * the wheels, unlike the library's picker, which sits at the bottom of the screen with cancel,
     * title and confirm together in its top bar.
     */
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        root.setPadding(0, dp(topPadding), 0, 0);
        titleView = new TextView(activity);
        titleView.setText(titleText);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(topBackgroundColor);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new AlertDialog.Builder(activity)
                .setView(root)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSubmit();
                    }
                })
                .create();
        dialog.show();
    }

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    /**
     * Shows values on the wheel (at least one row, blank when values is empty) and selects index.
     */
    protected void fill(NumberPicker wheel, String[] values, int index) {
        if (values.length == 0) {
            values = new String[]{""};
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(index, values.length - 1)));
        wheel.setWrapSelectorWheel(canLoop);
    }

    protected int dp(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}

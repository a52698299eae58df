// Replacement for the colour picker library, which no registry here serves: a dialog with a grid
// of colour swatches, the default button's colour first. A tap on a swatch hands its position and
// colour to the listener and closes the dialog; cancelling calls onCancel().
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridLayout;

public class ColorPicker {

    public interface OnFastChooseColorListener {
        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }

    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            0xFF009688, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548,
            Color.LTGRAY, Color.GRAY, Color.DKGRAY, Color.BLACK, Color.WHITE};

    private final Activity activity;
    private String title;
    private OnFastChooseColorListener listener;
    private int defaultColor = Color.RED;
    private int columns = 5;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        this.defaultColor = color;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public void show() {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(grid)
                .setOnCancelListener(d -> listener.onCancel()).create();
        for (int position = 0; position <= COLORS.length; position++) {
            final int index = position;
            final int color = position == 0 ? defaultColor : COLORS[position - 1];
            Button swatch = new Button(activity);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                listener.setOnFastChooseColorListener(index, color);
                dialog.dismiss();
            });
            grid.addView(swatch, new GridLayout.LayoutParams());
        }
        dialog.show();
    }
}

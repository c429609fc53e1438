/*
 * A horizontal Gallery of palette colours with a pointer view laid over it in the same frame, both
 * inflated from one layout; whichever cell the Gallery selects is reported to the listener as a
 * colour. The adapter reads ColorPalette by position, so Gallery positions and palette indices are
 * the same numbers, which is why setPointTo can take a palette index. setPointerParams sizes the
 * pointer and the cells together, then refreshes the adapter.
 */
package photoeditor.photoart.effect.photoedit.text.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import palette.ColorPalette;

import listener.ColorChooseListener;

import photoeditor.photoart.effect.photoedit.libtext.R;

/**
 * A strip of the palette's colours scrolling under a fixed pointer; the colour that comes to rest
 * under the pointer is the chosen one.
 */
public class PAColorChooseView extends FrameLayout {
    private Gallery gallery;
    private View pointer;
    /**
     * Cell size applied by getView; both stay 0 until setPointerParams runs, so cells built before
     * then get a zero-size layout.
     */
    private int cellWidth;
    private int cellHeight;
    private ColorChooseListener listener;

    public PAColorChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.abc_view_colorgallery, this, true);
        gallery = findViewById(R.id.gallery);
        pointer = findViewById(R.id.pointer);
        gallery.setAdapter(new ColorAdapter());
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position is used directly as the palette index; a selection made while
                    // no listener is set is not reported later.
                    listener.onColorSelected(ColorPalette.colorAt(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setListener(ColorChooseListener listener) {
        this.listener = listener;
    }

    // Brings the palette colour at index under the pointer.
    public void setPointTo(int index) {
        gallery.setSelection(index);
    }

    // The pointer and each colour cell are width x height, the cells spacing apart; gravity places the pointer.
    public void setPointerParams(int width, int height, int spacing, int gravity) {
        // Stored for getView; the adapter refresh at the end of this method rebuilds cells already
        // on screen so they take the new size.
        cellWidth = width;
        cellHeight = height;
        gallery.setSpacing(spacing);
        pointer.setLayoutParams(new LayoutParams(width, height, gravity));
        ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }

    private class ColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell per palette colour, read on every call.
            return ColorPalette.count;
        }

        @Override
        public Object getItem(int position) {
            return ColorPalette.colorAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell still carries the colour and size of its old position, so both are
            // set again on every call.
            View cell = convertView != null ? convertView : new View(getContext());
            cell.setBackgroundColor(ColorPalette.colorAt(position));
            cell.setLayoutParams(new Gallery.LayoutParams(cellWidth, cellHeight));
            return cell;
        }
    }
}

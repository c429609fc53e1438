/*
 * Lists the fonts from FontProvider in a RecyclerView, drawing the app name in each font, tinting
 * the selected row and showing a lock marker on locked fonts. Taps are handled in the view holder.
 * A locked font that still needs purchase for a non-VIP user is only reported to the listener. Any
 * other tap moves the selection, passes the typeface and row index to the attached PAEditText,
 * then notifies the listener. selectedPosition is the state shared by binding and clicks.
 */
package photoeditor.photoart.effect.photoedit.text.ui.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.adapter.ItemAdapter;
import font.FontProvider;
import font.FontData;
import photoeditor.photoart.effect.photoedit.libcommon.vip.VipManager;
import photoeditor.photoart.effect.photoedit.libtext.R;

public class FontListAdapter extends RecyclerView.Adapter implements ItemAdapter {

    /**
     * Row drawn in the selected colour, starting at the first font. A negative value matches no
     * row, so nothing is highlighted, and setSelectedPosition skips the refresh for it.
     */
    private int selectedPosition = 0;
    private Context context;
    private String appName;
    /**
     * FontData entries loaded once in the constructor. getItemCount and the click handler both
     * treat a null list as empty.
     */
    private List fonts;
    private PAEditText editText;
    private FontSelectListener listener;


    public interface FontSelectListener {
        void onFontSelected(FontData item);

        void onLockedFontClicked(FontData item);
    }

    public FontListAdapter(Context context) {
        this.context = context;

        Resources r = context.getResources();
        appName = r.getString(R.string.app_name);

        fonts = FontProvider.getFontList(context);
    }

    public void bindFont(FontViewHolder viewHolder, int position) {
        FontData item = (FontData) fonts.get(position);
        Resources resources = context.getResources();
        // Colour is set on every bind, not just for the selected row, because a recycled holder
        // keeps the colour of the row it showed before.
        int color = selectedPosition == position ? resources.getColor(R.color.color_font_selected) : resources.getColor(R.color.color_font_normal);
        viewHolder.nameView.setTypeface(item.getTypeface());
        viewHolder.nameView.setTextColor(color);
        // GONE takes the marker out of the layout instead of leaving an empty gap as INVISIBLE
        // would.
        viewHolder.lockView.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.abc_item_font_list, parent, false);
        FontViewHolder viewHolder = new FontViewHolder(view);

        TextView nameView = viewHolder.nameView;
        // Sample text is set once per holder because it never varies by row. bindFont only changes
        // the typeface, colour and lock marker.
        nameView.setText(appName);
        return viewHolder;
    }

    public void setEditText(PAEditText editText) {
        this.editText = editText;
    }

    /**
     * Refreshes both the old and the new row so the old one loses its highlight. For example,
     * moving from 2 to 5 calls notifyItemChanged(2) then notifyItemChanged(5). A negative index on
     * either side skips that refresh.
     */
    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        if (last >= 0) {
            notifyItemChanged(last);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setListener(FontSelectListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        bindFont((FontViewHolder) viewHolder, postion);
    }

    class FontViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView lockView;

        FontViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.font_name);
            lockView = itemView.findViewById(R.id.txt_lock_flag_view);

            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or being
            // removed, and the range check below rejects it.
            int pos = getAdapterPosition();
            if (fonts == null) {
                return;
            }
            if (pos < 0 || pos >= fonts.size()) {
                return;
            }

            FontData clicked = (FontData) fonts.get(pos);
            // A font is blocked only when all three hold: the user is not VIP, the font is locked,
            // and requiresPurchase agrees. A VIP user can therefore pick any locked font.
            if (!VipManager.isVip()
                    && clicked.isLocked()
                    && clicked.requiresPurchase(context)) {
                if (listener != null) {
                    listener.onLockedFontClicked(clicked);
                }
                return;
            }

            // The highlight moves even when no editor is attached, so it always follows an
            // accepted tap.
            setSelectedPosition(pos);
            if (FontListAdapter.this.editText != null) {
                Typeface typeface = clicked.getTypeface();
                FontListAdapter.this.editText.setTextTypeface(typeface);
                // The editor records the choice by list position, so it depends on the font list
                // keeping the same order.
                FontListAdapter.this.editText.getTextDrawer().setExtra(pos);
            }
            if (listener != null) {
                listener.onFontSelected(clicked);
            }
        }
    }
}

/*
 * Full-screen text-editing overlay. It inflates a layout holding an edit field, a font list, an
 * adjust panel with shadow and color controls, and a bottom bar of keyboard, text, adjust and
 * close buttons. showTextEditor loads a StyledText into the edit field, sizes the field, raises
 * the soft keyboard and syncs the panels; dismissTextEditor clears the field and hands the
 * StyledText to the attached PATextView. Keyboard, text and adjust behave as one exclusive group:
 * each tap hides every panel and the keyboard, then shows only its own. Size changes are posted to
 * resizeForKeyboard, which splits the height between the edit area and the panel area below it.
 */
package photoeditor.photoart.effect.photoedit.text.ui.edit;

import effects.Filter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.StyledText;
import app.ui.adapter.ItemAdapter;

import font.FontData;

import util.DensityUtil;

import photoeditor.photoart.effect.photoedit.libtext.R;
import photoeditor.photoart.effect.photoedit.text.ui.PAAdjustColorView;
import photoeditor.photoart.effect.photoedit.text.ui.PAAdjustShadowView;
import photoeditor.photoart.effect.photoedit.text.ui.PATextView;

public class TextEditLayout extends FrameLayout {
    /**
     * Static, so every instance shares it. resizeForKeyboard sets it to the current height minus
     * the bottom bar, and applyTextSize reads it to size or center the text; before any resize has
     * run it is 0.
     */
    public static int editHeight;
    private Context context;
    private View rootView;
    private View editLayout;
    private FrameLayout listLayout;
    private LinearLayout linearLayout;
    private PAEditText editText;
    private RecyclerView fontList;
    private View keyboardButton;
    private Handler handler = new Handler();
    private InputMethodManager imm;
    /**
     * Starts true so the first size change after opening is treated as keyboard-driven; hidePanels
     * clears it, and resizeForKeyboard does nothing while it is false.
     */
    private boolean keyboardShown = true;
    private int keyBoardHeight;
    /**
     * Set only while still 0, from the first size change, and kept as the reference full height
     * against which later, keyboard-shrunk heights are measured.
     */
    private int windowHeight = 0;
    private int bottomHeight = 0;
    private FontListAdapter fontAdapter;
    private FrameLayout basicLayout;
    private PATextView instaTextView;

    private PAAdjustShadowView shadowView;
    private PAAdjustColorView colorView;
    /**
     * The fixed-size values are remembered so each resize can reapply them instead of stretching
     * the text to full width.
     */
    private boolean fixedSize = false;
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    private int fixedTopMargin = 0;
    /**
     * False until the first resizeForKeyboard pass completes, so the sticker refresh is skipped on
     * that first pass.
     */
    private boolean layoutReady = false;

    public TextEditLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    private void clearState() {
    }

    private void bindBasicViews() {
        basicLayout = rootView.findViewById(R.id.text_basic_layout);
        shadowView = rootView.findViewById(R.id.basic_shadow_layout);
        colorView = rootView.findViewById(R.id.basic_color_layout);
        shadowView.setTextFixedView(editText);
        shadowView.setFixedView(editText);
        colorView.setColorListener(editText);
    }

    private void syncAdjustViews() {
        // The font list highlights the position stored in the drawer's extra, so this must run
        // after the drawer is set.
        fontAdapter.setSelectedPosition(editText.getTextDrawer().getExtra());
        shadowView.syncValues();
        colorView.syncPointer();
    }

    private void initViews() {
        LayoutInflater inflat = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflat.inflate(R.layout.abc_view_edit_text, null);
        editLayout = rootView.findViewById(R.id.edit_layout);
        listLayout = (FrameLayout) rootView.findViewById(R.id.list_layout);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout);
        keyboardButton = rootView.findViewById(R.id.btn_bottom_keyboard);
        View textButton = rootView.findViewById(R.id.btn_bottom_text);
        View adjustButton = rootView.findViewById(R.id.btn_bottom_adjust);
        View closeButton = rootView.findViewById(R.id.btn_bottom_close);
        editText = (PAEditText) rootView.findViewById(R.id.editText1);
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        fontList = (RecyclerView) rootView.findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(getContext()));
        fontAdapter = new FontListAdapter(context);
        fontAdapter.setEditText(editText);
        fontAdapter.setListener(new FontListAdapter.FontSelectListener() {


            @Override
            public void onFontSelected(FontData fontData) {
                clearState();
            }

            @Override
            public void onLockedFontClicked(FontData fontData) {
                onStyleSelected(fontData, fontAdapter);
            }
        });
        fontList.setAdapter(fontAdapter);
        keyboardButton.setOnClickListener((view) -> onKeyboardClick(textButton, adjustButton, view));
        textButton.setOnClickListener((view) -> onTextClick(textButton, adjustButton, view));
        adjustButton.setOnClickListener((view) -> onAdjustClick(adjustButton, textButton, view));
        closeButton.setOnClickListener((view) -> {
            onCloseClick(view);
        });
        // The edit area starts at full screen size; resizeForKeyboard replaces these params once
        // the real height is known.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context));
        editLayout.setLayoutParams(params);
        fixedSize = false;
        bindBasicViews();
        // Panels must be bound before rootView is attached, because they are wired to editText
        // above.
        addView(rootView);
    }

    private void hidePanels() {
        fontList.setVisibility(View.GONE);
        basicLayout.setVisibility(View.GONE);
        // The keyboard is always hidden along with both panels; each caller then shows exactly one
        // of the three.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        keyboardShown = false;
    }

    private void onKeyboardClick(View textButton, View adjustButton, View view) {
        clearState();
        // Tapping the already-selected button is a no-op, so the keyboard is not hidden and
        // reshown.
        if (keyboardButton.isSelected()) return;
        hidePanels();
        imm.showSoftInput(editText, 0);
        keyboardShown = true;
        keyboardButton.setSelected(true);
        textButton.setSelected(false);
        adjustButton.setSelected(false);
        // The caret is shown only in keyboard mode; the text and adjust handlers hide it.
        if (!editText.isShowCaretFlag()) {
            editText.setShowCaretFlag(true);
        }
    }

    private void onTextClick(View textButton, View adjustButton, View view) {
        clearState();
        if (textButton.isSelected()) return;
        hidePanels();
        fontList.setVisibility(View.VISIBLE);
        textButton.setSelected(true);
        keyboardButton.setSelected(false);
        adjustButton.setSelected(false);
        if (editText.isShowCaretFlag()) {
            editText.setShowCaretFlag(false);
        }
    }

    private void onAdjustClick(View adjustButton, View textButton, View view) {
        clearState();
        if (adjustButton.isSelected()) return;
        hidePanels();
        basicLayout.setVisibility(View.VISIBLE);
        adjustButton.setSelected(true);
        keyboardButton.setSelected(false);
        textButton.setSelected(false);
        if (editText.isShowCaretFlag()) {
            editText.setShowCaretFlag(false);
        }
    }

    private void onCloseClick(View view) {
        clearState();
        hidePanels();
        dismissTextEditor(editText.getTextDrawer());
    }

    private void resizeForKeyboard(int w, int h) {
        // Resizing happens only while the keyboard is expected and the input method is active, so
        // size changes while a panel is open leave the layout alone.
        if (imm != null && keyboardShown && imm.isActive()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            editLayout.setLayoutParams(params);
            bottomHeight = linearLayout.getLayoutParams().height;
            // Example: h = 1200 and a bottom bar of 150 give editHeight = 1050.
            editHeight = h - bottomHeight;

            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            // Fixed-size text keeps the dimensions and top margin stored by applyTextSize;
            // otherwise it fills the screen width and the whole edit height.
            if (fixedSize) {
                textParams.width = fixedWidth;
                textParams.height = fixedHeight;
                textParams.topMargin = fixedTopMargin;
            } else {
                textParams.width = DensityUtil.getScreenWidth(context);
                textParams.height = editHeight;
                textParams.topMargin = 0;
            }
            // The height the keyboard took from the view. Example: windowHeight 1920 and h 1200
            // give 720, which the panel area below then fills; at full height it is 0.
            int listHeight = windowHeight - h;
            if (layoutReady) {
                if (getVisibility() == VISIBLE && listHeight == 0) {//隐藏软键盘，刷新Sticker
                    refreshInstaText();
                }
            }
            if (!layoutReady) {
                layoutReady = true;
            }
            // The panel area is always given listHeight, so font and adjust panels occupy the same
            // space the keyboard covered.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, listHeight);
            listLayout.setLayoutParams(layoutParams);
        }
    }

    private void onStyleSelected(Filter filter, ItemAdapter itemAdapter) {
    }

    public PAEditText getEditText() {
        return editText;
    }


    public int getKeyBoardHeight() {
        return keyBoardHeight;
    }

    public View getLinearLayout() {
        return linearLayout;
    }

    public void refreshInstaText() {
        if (instaTextView != null) {
            instaTextView.restoreStickerView();
            instaTextView.dismiss();
        }
    }

    public void showTextEditor(StyledText editor) {
        if (editor == null) return;
        // Fixed sizing is used only when the text reports a fixed size and also has a background;
        // anything else is laid out full width.
        if (editor.isFixedSize() && editor.background != null) {
            applyTextSize(true, editor.fixedWidth, editor.fixedHeight);
        } else {
            applyTextSize(false, 0, 0);
        }
        // The drawer is set before focus and syncing so the panels read the new text's values.
        editText.setTextDrawer(editor);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setKeyCodeListener(new PAEditText.KeyCodeListener() {

        });
        hidePanels();
        imm.showSoftInput(editText, 0);
        keyboardShown = true;
        keyboardButton.setSelected(true);
        // Syncs the font selection, shadow values and color pointer to the text just loaded.
        syncAdjustViews();
        if (!editText.isShowCaretFlag()) {
            editText.setShowCaretFlag(true);
        }
        invalidate();
    }

    public void dismissTextEditor(StyledText editor) {
        // The field is detached from the drawer first; the same StyledText is then committed to
        // the sticker view, if one is attached.
        editText.setTextDrawer(null);
        if (instaTextView != null) {
            instaTextView.commitText(editor);
            instaTextView.restoreStickerView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Example: a first change to 1920 stores 1920, and a later shrink to 1200 leaves it at
        // 1920 so the difference can be measured.
        if (windowHeight == 0) {
            windowHeight = h;
        }
        // Posted rather than run inline, so the layout params change after the current layout
        // pass; w and h are captured at the time of the change.
        handler.post(() -> resizeForKeyboard(w, h));
    }

    // Consume all touches so they don't reach the views underneath
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still handles the event, but the returned true is what stops it from
        // propagating.
        super.onTouchEvent(event);


        return true;
    }

    public void setInstaTextView(PATextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE notifies the field that it is shown and INVISIBLE that it is hidden; GONE
        // notifies neither.
        if (visibility == View.VISIBLE) {
            editText.onShown();
        } else if (visibility == INVISIBLE) {
            if (editText != null) {
                editText.onHidden();
            }
        }
    }

    /**
     * Fixed mode truncates w and h to int and centers the field vertically in editHeight. Example:
     * editHeight 1050 and h 600 give topMargin (1050 - 600) / 2 = 225; when h is at least
     * editHeight the margin is 0.
     */
    public void applyTextSize(boolean fixed, float w, float h) {
        fixedSize = fixed;
        if (fixed) {
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            fixedWidth = textParams.width = (int) w;
            fixedHeight = textParams.height = (int) h;
            if (editHeight > h) {
                fixedTopMargin = textParams.topMargin = (int) ((editHeight - h) / 2);
            } else {
                fixedTopMargin = textParams.topMargin = 0;
            }
            editText.setLayoutParams(textParams);
        } else {
            // Non-fixed mode fills the screen width and takes editHeight as computed by the latest
            // resize in any instance.
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            textParams.topMargin = 0;
            textParams.width = DensityUtil.getScreenWidth(context);
            textParams.height = editHeight;
            editText.setLayoutParams(textParams);
        }
    }


    public void setOnKeyBoardVisibleChangeLister(KeyBoardVisibleListener lister) {
    }

    public interface KeyBoardVisibleListener {

    }
}

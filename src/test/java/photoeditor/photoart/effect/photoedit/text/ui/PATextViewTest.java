/*
 * Exercises PATextView, the text editor laid over a StickerView, inside a plain activity. The
 * tests add text, edit an existing sticker by tapping it, choose fonts (including a locked one),
 * change colour, shadow and outline from the adjust panel, check a gallery's height, and close one
 * editor while another opens. PATextView turns confirmed text into a TextSticker on the sticker
 * view and hides that view while editing. Editor changes post work to the main looper, so each
 * helper drains it before the next step.
 */
package photoeditor.photoart.effect.photoedit.text.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Gallery;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.text.StyledText;
import font.FontProvider;
import font.FontData;
import palette.ColorPalette;
import photoeditor.photoart.effect.photoedit.libtext.R;
import photoeditor.photoart.effect.photoedit.text.ui.edit.PAEditText;
import sticker.StickerView;
import sticker.TextSticker;
import textinit.TextInitializer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PATextViewTest {
    private Activity activity;
    private StickerView stickerView;
    private PATextView textView;

    @Before
    public void setUp() {
        // as the editors hold it: the text view over the photo's sticker view
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        stickerView = new StickerView(activity);
        // Added after the sticker view, so it lies above it in the FrameLayout.
        textView = new PATextView(activity, null);
        root.addView(stickerView);
        root.addView(textView);
        activity.setContentView(root);
        TextInitializer.init(activity);
        textView.setStickerView(stickerView);
        idle();
    }

    /**
     * Runs everything posted to the main looper so the effects of a click or add are visible to
     * the assertions.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * addNewText builds the editor; idling lets it attach before editText1 is looked up. Tests
     * reach the edited StyledText through the returned field's getTextDrawer.
     */
    private PAEditText typeNewText(String text) {
        textView.addNewText();
        idle();
        PAEditText editText = textView.findViewById(R.id.editText1);
        editText.setText(text);
        return editText;
    }

    private void click(int id) {
        textView.findViewById(id).performClick();
        idle();
    }

    /**
     * A down and an up at one point, 50 ms apart, sent through dispatchTouchEvent so the view's
     * own touch handling decides what was hit.
     */
    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void addingATextPutsATextStickerWithThatText() {
        typeNewText("Hello");
        // While the editor is open, the sticker view is INVISIBLE. It returns to VISIBLE once the
        // editor closes.
        assertEquals(View.INVISIBLE, stickerView.getVisibility());

        click(R.id.btn_bottom_close);
        // Closing the editor commits the typed text as exactly one TextSticker.
        assertEquals(1, stickerView.getStickers().size());
        assertEquals("Hello", ((TextSticker) stickerView.getStickers().get(0)).getStyledText().getText());
        assertEquals(View.VISIBLE, stickerView.getVisibility());
    }

    @Test
    public void emptyTextAddsNoSticker() {
        typeNewText("");
        click(R.id.btn_bottom_close);
        // With empty text, closing commits nothing, so the sticker view stays empty.
        assertTrue(stickerView.getStickers().isEmpty());
    }

    @Test
    public void editingAStickerAndClosingChangesIt() {
        typeNewText("Hi");
        click(R.id.btn_bottom_close);
        TextSticker sticker = (TextSticker) stickerView.getStickers().get(0);
        // Kept to compare the rendered width once longer text is committed.
        Bitmap before = sticker.getContent().getBitmap();

        // A tap in the middle of the sticker view lands on the single sticker and reopens the
        // editor on it.
        tap(stickerView, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f);
        PAEditText editText = textView.findViewById(R.id.editText1);
        // The editor works on the sticker's own StyledText instance, so edits change the sticker's
        // text, not a copy.
        assertSame(sticker.getStyledText(), editText.getTextDrawer());
        assertEquals("Hi", editText.getText().toString());
        editText.setText("Hi there");
        click(R.id.btn_bottom_close);

        assertEquals(1, stickerView.getStickers().size());
        assertEquals("Hi there", sticker.getStyledText().getText());
        // "Hi there" is wider than "Hi", so a wider bitmap shows that the sticker content was
        // rendered again after the edit.
        assertTrue(sticker.getContent().getBitmap().getWidth() > before.getWidth());
    }

    @Test
    public void fontChoiceSetsTheTypefaceUnlessLocked() {
        StyledText text = typeNewText("Aa").getTextDrawer();
        List<FontData> fonts = FontProvider.getFontList(activity);
        click(R.id.btn_bottom_text);
        RecyclerView list = textView.findViewById(R.id.font_list);
        // Measured and laid out by hand at 480x2000 so the holders used below are bound and
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSame(fonts.get(1).getTypeface(), text.getPaint().getTypeface());
        // getExtra records the chosen font's index, here 1.
        assertEquals(1, text.getExtra());

        int locked = fonts.size() - 1;
        assertTrue(fonts.get(locked).isLocked());
        // The last font in the list is locked. Clicking it leaves the recorded index at 1.
        list.findViewHolderForAdapterPosition(locked).itemView.performClick();
        assertEquals(1, text.getExtra());
    }

    @Test
    public void adjustChoicesChangeTheStyledText() {
        StyledText text = typeNewText("Aa").getTextDrawer();
        click(R.id.btn_bottom_adjust);
        ViewGroup positions = textView.findViewById(R.id.linearLayout1);

        Gallery colors = textView.findViewById(R.id.color_gallery_view).findViewById(R.id.gallery);
        // Picking gallery index 5 sets the text colour to entry 5 of ColorPalette.
        colors.setSelection(5);
        idle();
        assertEquals(ColorPalette.colorAt(5), text.getColor());
        assertEquals(5, text.getMaxLines());

        positions.getChildAt(0).performClick();
        // The first child of linearLayout1 selects the LEFT_TOP shadow position.
        assertEquals(StyledText.ShadowPosition.LEFT_TOP, text.getShadowPosition());
        ((CompoundButton) textView.findViewById(R.id.button_basic_shadow_switch)).setChecked(false);
        // Turning the shadow switch off resets the position to NONE, whatever was chosen before.
        assertEquals(StyledText.ShadowPosition.NONE, text.getShadowPosition());

        ((CompoundButton) textView.findViewById(R.id.button_basic_stroke_switch)).setChecked(true);
        // Turning the outline switch on enables the outline. Its colour then follows the outline
        // gallery, here palette entry 2.
        assertTrue(text.isOutlineEnabled());
        Gallery outline = textView.findViewById(R.id.stoke_color_gallery_view).findViewById(R.id.gallery);
        outline.setSelection(2);
        idle();
        assertEquals(ColorPalette.colorAt(2), text.getOutlinePaint().getColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void colourGalleryIsAsHighAsItsDimension() {
        typeNewText("Aa");
        click(R.id.btn_bottom_adjust);

        View gallery = textView.findViewById(R.id.color_gallery_view);
        // Under xhdpi the dimension is scaled for that density. The laid-out height must equal it
        // cut to an int.
        assertEquals((int) activity.getResources().getDimension(R.dimen.basic_color_gallery_h), gallery.getHeight());
    }

    @Test
    public void closingAnEditorThenStartingAnotherKeepsTheNewOne() {
        typeNewText("Hi");
        textView.findViewById(R.id.btn_bottom_close).performClick();
        textView.addNewText(); // within the closing editor's 300 ms fade
        // While the first editor fades out it is still child 0, so the new editor is child 1.
        View newEditor = textView.getChildAt(1);

        idle();
        // Once the fade's posted work has run, only the closing editor is removed and the new one
        // remains, now at index 0.
        assertEquals(1, textView.getChildCount());
        assertSame(newEditor, textView.getChildAt(0));
    }
}

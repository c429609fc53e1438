/*
 * Holds the text, paint and layout state for one styled text item, and measures that text for
 * drawing. The setters for text, size, typeface, spacing, alignment, decoration and a non-null
 * bitmap fill call refreshLayout. refreshLayout splits the lines, recomputes the raw and aligned
 * per-character rectangles and the overall bounds from the shared Paint, then resets the
 * decoration layer. draw hands off to the decoration layer and to an UnderlineRenderer, which
 * reads those arrays back through getters, so they must be rebuilt after any geometry change.
 * getWidth and getHeight use computeRect unless a fixed size is set.
 */
package app.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libtext.R;

public class StyledText {
    /**
     * Sets the direction of the black drop shadow: setShadowPosition turns each value into signs
     * on the resource-defined dx and dy offsets, and NONE clears the shadow layer.
     */
    public enum ShadowPosition {
        NONE,
        LEFT_TOP,
        LEFT_BOTTOM,
        BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        TOP;
    }

    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER;
    }

    /**
     * UnderlineRenderer draws a line only for the SINGLE, DOUBLE and DASHED cases of its switch.
     */
    public enum UnderlineStyle {
        NONE,
        SINGLE,
        DOUBLE,
        DASHED,
        POINT_DASHED;
    }

    private Context context;

    private Alignment alignment = Alignment.LEFT;
    private ShadowPosition shadowPosition = ShadowPosition.NONE;
    private UnderlineStyle underlineStyle = UnderlineStyle.NONE;

    private String text = "";
    private Typeface typeface;
    /**
     * Holds the last result of splitLines, so it keeps empty entries for trailing newlines that
     * String.split would drop.
     */
    private String[] lines;

    private Paint paint = new Paint();
    private int color = Color.WHITE;

    private Bitmap bitmap = null;

    private Rect bounds = new Rect();

    /**
     * Starts true, but the constructor clears it for any non-negative includePad, so the
     * two-argument constructor, which passes 2, enables multi-line layout.
     */
    private boolean singleLine = true;
    /**
     * Written by measureBounds to record whether the last measurement split the text on newlines.
     */
    private boolean multiLine = false;
    private boolean outlineEnabled = false;
    private boolean locked = false;

    private int extra;
    private int padding = 0;

    /**
     * Holds each character's bounds as measureChars returns them, relative to that character's own
     * drawing origin; its indices match alignedBounds.
     */
    private Rect[] glyphBounds;
    /**
     * Holds each character's rectangle after letter spacing, line offset and alignment are
     * applied; UnderlineRenderer pairs entry i with glyphBounds[i].
     */
    private Rect[] alignedBounds;
    private TextPaint outlinePaint = new TextPaint();
    private int reservedX = 0;
    private int reservedY = 0;

    private int lineSpacing = 0;
    private int letterSpacing = 0;
    private int reservedB = 0;
    private int reservedC = 0;
    private int outlineWidth = 0;
    private int traceWidth;
    private boolean mirrored = false;

    private TextDecorLayer decorationLayer;

    private int dashOffset = -1;
    private int maxLines = -1;

    /**
     * computeRect adds these to the text bounds only when a background drawable is set.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public Drawable background = null;

    /**
     * When true, getWidth and getHeight report fixedWidth and fixedHeight instead of the measured
     * rectangle.
     */
    public boolean fixedSize = false;
    public int fixedWidth = 0;
    public int fixedHeight = 0;

    private UnderlineRenderer underlineRenderer;

    /**
     * Read from dimension resources in the constructor; setShadowPosition uses them to place the
     * shadow.
     */
    private int shadowRadius, shadowDx, shadowDy;

    public StyledText(Context context, String text) {
        this(context, text, 2);
    }

    /**
     * Measures each character on its own, in text order. In multi-line mode the newline characters
     * are split out and get no entry, which keeps the indices in step with measureAlignedGlyphs.
     * In single-line mode any newline stays in the string and gets its own rect.
     */
    private Rect[] measureGlyphs() {
        List<Rect> boundsList = new ArrayList<Rect>();

        if(text.contains("\n") && !singleLine) {
            String [] lines = text.split("\n");
            for (String line : lines) {
                for(Rect r : measureChars(line))
                    boundsList.add(r);
            }
        } else {
            for(Rect r : measureChars(text))
                boundsList.add(r);
        }

        return boundsList.toArray(new Rect[boundsList.size()]);
    }

    /**
     * Lays out each character for drawing: each line comes from measureLine, is shifted down one
     * line step per earlier line, and for RIGHT or CENTER is also shifted right against the widest
     * line.
     */
    private Rect[] measureAlignedGlyphs() {
        List<Rect> boundsList = new ArrayList<Rect>();

        if(text.contains("\n") && !singleLine) {
            String[] parts = text.split("\n");
            switch (alignment) {
                case LEFT:
                    int yn = 0;

                    Rect[][] bvn = new Rect[parts.length][];
                    for(int i = 0; i < parts.length; i++)
                    {
                        bvn[i] = measureLine(parts[i]);
                    }

                    for(int i = 0; i < bvn.length; i++) {
                        for(Rect r : bvn[i]) {
                            r.top += yn;
                            r.bottom += yn;
                            boundsList.add(r);
                        }
                        // The cast truncates the font spacing before the line spacing is added:
                        // with spacing 40.5 and lineSpacing 4, each line steps 44, so lines start
                        // at 0, 44 and 88.
                        yn += (int) paint.getFontSpacing() + getLineSpacing();
                    }
                    break;
                case RIGHT:

                    int longest = 0;
                    int yrt = 0;
                    int[] bound_lens = new int[parts.length];
                    int currentBound = 0;

                    for (String part : parts)
                    {
                        Rect b = new Rect();

                        paint.getTextBounds(part, 0, part.length(), b);
                        // Operator precedence subtracts the 1 after the spacing product: ink width
                        // 100, letter spacing 3 and 5 characters give 100 + 15 - 1 = 114.
                        int len = b.right - b.left + getLetterSpacing() * part.length() - 1;
                        bound_lens[currentBound++] = len;
                        if(longest < len) longest = len;
                    }

                    Rect[][] bv = new Rect[parts.length][];
                    for(int i = 0; i < parts.length; i++)
                    {
                        bv[i] = measureLine(parts[i]);
                    }

                    int currentBox = 0;
                    for(int i = 0; i < bv.length; i++)
                    {
                        Rect[] rArray = bv[i];
                        // Pushes shorter lines to the right edge of the widest one: if the longest
                        // is 114 and this line is 80, every rect in this line moves right by 34.
                        int block_offset = longest - bound_lens[currentBox++];
                        for(Rect r : rArray)
                        {
                            r.left += block_offset;
                            r.right += block_offset;
                            r.top += yrt;
                            r.bottom += yrt;
                            boundsList.add(r);
                        }
                        yrt += (int) paint.getFontSpacing() + getLineSpacing();
                    }

                    break;
                case CENTER:

                    int length = 0;
                    int ygt = 0;
                    int[] bound_lengths = new int[parts.length];
                    int currentdcBound = 0;

                    for (String part : parts)
                    {
                        Rect b = new Rect();

                        paint.getTextBounds(part, 0, part.length(), b);
                        int len = b.right - b.left + getLetterSpacing() * part.length() - 1;
                        bound_lengths[currentdcBound++] = len;

                        if(length < len) length = len;
                    }

                    Rect[][] bvg = new Rect[parts.length][];
                    for(int i = 0; i < parts.length; i++)
                    {
                        bvg[i] = measureLine(parts[i]);
                    }

                    int currentdcBox = 0;
                    for(int i = 0; i < bvg.length; i++)
                    {
                        Rect[] rArray = bvg[i];
                        // Integer division truncates the half difference: with lengths 114 and 81
                        // the shift is 33 / 2 = 16.
                        int block_offset = (length - bound_lengths[currentdcBox++]) / 2;
                        for(Rect r : rArray)
                        {
                            r.left += block_offset;
                            r.right += block_offset;
                            r.top += ygt;
                            r.bottom += ygt;
                            boundsList.add(r);
                        }
                        ygt += (int) paint.getFontSpacing() + getLineSpacing();
                    }

                    break;
            }
        } else {
            for(Rect r : measureLine(text)) {
                boundsList.add(r);
            }
        }

        return boundsList.toArray(new Rect[boundsList.size()]);
    }

    /**
     * Computes the overall text box and, as a side effect, sets multiLine. It reads getLines(), so
     * splitLines must run first; trailing newlines therefore add height through their empty lines.
     */
    private Rect measureBounds() {
        Rect fullBounds = new Rect();

        if(text.contains("\n") && !singleLine) {
            multiLine = true;

            String[] lines = getLines();
            int fullWidth = 0;
            int fullHeight = 0;
            for (String line : lines) {
                Rect b = new Rect();

                paint.getTextBounds(line, 0, line.length(), b);
                // Letter spacing counts only the gaps between characters: ink width 100, spacing 3
                // and 5 characters give 112.
                int width = b.right - b.left + getLetterSpacing() * (line.length() - 1);

                if(fullWidth < width) fullWidth = width;
                // The compound assignment truncates the float sum to int on each pass: with 3
                // lines at 40.5 + 4, the height goes 44, 88, 132.
                fullHeight += (paint.getFontSpacing() + getLineSpacing());
            }

            fullBounds.set(0, 0, fullWidth, fullHeight);
        } else {
            multiLine = false;

            Rect b = new Rect();
            paint.getTextBounds(text, 0, text.length(), b);
            int width = b.right - b.left + getLetterSpacing() * (text.length() - 1);
            // A single line's height is the tight ink height of the text, not the font spacing.
            fullBounds.set(0, 0, width, b.height());
        }

        return fullBounds;
    }

    /**
     * Each character is measured alone, so its rect is relative to its own origin and carries no
     * advance or kerning.
     */
    private Rect[] measureChars(String text) {
        List<Rect> boundList = new ArrayList<>();
        for (char c : text.toCharArray())
        {
            Rect b = new Rect();
            paint.getTextBounds(c + "", 0, 1, b);
            boundList.add(b);
        }
        return boundList.toArray(new Rect[boundList.size()]);
    }

    /**
     * Steps an x cursor across the characters of line. The start x and the y shift negate the left
     * and top of the bounds of the whole text, not of this line, so the rects start near the
     * text's top-left ink corner.
     */
    private Rect[] measureLine(String line) {
        Rect deltaRect = new Rect();
        Rect lineRect = new Rect();
        getPaint().getTextBounds(getText(), 0, getText().length(), lineRect);

        float dx = -lineRect.left;
        float dy = -lineRect.top;

        int ddx = (int) dx;
        char[] characters = line.toCharArray();
        Rect[] fullRects = new Rect[characters.length];
        int ox = ddx;
        for(int i = 0; i < characters.length; i++)
        {
            paint.getTextBounds(characters[i]+"", 0, 1, deltaRect);
            int nbx = deltaRect.left + ox;
            int nby = (int) dy + deltaRect.top;
            Rect movedRect = new Rect(nbx, nby, nbx + deltaRect.width(), (int) dy + deltaRect.bottom);
            fullRects[i] = movedRect;
            // position of the next character, taking kerning into account
            if (i + 1 < characters.length) {
                // The next character starts where the advance of the first i+2 characters minus
                // that character's own advance ends, which includes kerning: if the pair measures
                // 18 and the second character alone 10, it starts 8 past ddx.
                ox = (int) paint.measureText(line, 0, i + 2) + ddx
                        - (int) paint.measureText(line, i + 1, i + 2);
            }
        }

        // Letter spacing builds up per character, so with spacing 3 the characters shift by 0, 3,
        // 6 and so on.
        int offset = 0;
        for(int i = 0; i < fullRects.length; i++)
        {
            Rect r = fullRects[i];
            r.left += offset;
            r.right += offset;
            offset += getLetterSpacing();
        }

        return fullRects;
    }

    /**
     * String.split drops trailing empty strings, so the trailing newlines are counted and put back
     * as empty lines: "ab\n\n" gives "ab", "", "". Arrays.copyOf pads with nulls, which the loop
     * then turns into empty strings.
     */
    private String[] splitLines()
    {
        String[] lines = getText().split("\n");
        char[] chars = getText().toCharArray();
        int trailing = 0;

        for(int i = chars.length - 1; i >= 0 && chars[i] == '\n'; i--)
        {
            trailing++;
        }

        lines = Arrays.copyOf(lines, lines.length + trailing);
        for(int i = 0; i < lines.length; i++)
        {
            if(lines[i] == null) lines[i] = "";
        }

        return lines;
    }

    public String [] getLines() {
        return lines;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public String getText() {
        return text;
    }

    public int getExtra() {
        return extra;
    }

    public UnderlineStyle getUnderlineStyle() {
        return underlineStyle;
    }

    public boolean isFixedSize() { return fixedSize; }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    /**
     * Sets the decoration layer's alpha, which is separate from the text paint alpha set by
     * setAlpha.
     */
    public void setLayerAlpha(int alpha) {
        decorationLayer.setAlpha(alpha);
    }

    /**
     * The color is kept in a field as well as in the paint, because getColor returns the field.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setDecoration(TextDecorLayer.EffectStyle decoration) {
        decorationLayer.attach(decoration);
        refreshLayout();
    }

    public void setLineSpacing(int space) {
        lineSpacing = space;
        refreshLayout();
    }

    public void setMaxLines(int maxLines) { this.maxLines = maxLines; }

    /**
     * Does not call refreshLayout; the shadow only affects painting. LEFT_TOP negates both
     * offsets, while BOTTOM and TOP use only the vertical offset.
     */
    public void setShadowPosition(ShadowPosition shadowPosition) {
        this.shadowPosition = shadowPosition;

        switch (shadowPosition)
        {
            case LEFT_TOP: paint.setShadowLayer(shadowRadius, -shadowDx, -shadowDy, Color.BLACK); break;
            case LEFT_BOTTOM: paint.setShadowLayer(shadowRadius, -shadowDx, shadowDy, Color.BLACK); break;
            case BOTTOM: paint.setShadowLayer(shadowRadius, 0, shadowDy, Color.BLACK); break;
            case RIGHT_TOP: paint.setShadowLayer(shadowRadius, shadowDx, -shadowDy, Color.BLACK); break;
            case RIGHT_BOTTOM: paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.BLACK); break;
            case TOP: paint.setShadowLayer(shadowRadius, 0, -shadowDy, Color.BLACK); break;
            case NONE: paint.setShadowLayer(0, 0, 0, Color.TRANSPARENT); break;
        }
    }

    /**
     * Clears the shader first. A different non-null bitmap recycles the one held before, so
     * callers must not use the old bitmap afterwards; passing the same bitmap again keeps it.
     * Passing null leaves no shader and returns without a layout refresh. The shader mirrors the
     * bitmap in both directions.
     */
    public void setBitmap(Bitmap bitmap) {
        paint.setShader(null);

        if(this.bitmap != null && this.bitmap != bitmap) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        this.bitmap = bitmap;
        if (bitmap == null) return;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        refreshLayout();
    }

    public void setMirrored(boolean mirror) {
        mirrored = mirror;
    }

    public void setOutlineEnabled(boolean outlineEnabled) {
        this.outlineEnabled = outlineEnabled;
    }

    public void setOutlineColor(int color) {
        outlinePaint.setColor(color);
    }

    public void setDashOffset(int dashOffset) {
        this.dashOffset = dashOffset;
    }

    public void setText(String text) {
        this.text = text;
        refreshLayout();
    }

    public void setOutlineWidth(int width) {
        outlineWidth = width;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        refreshLayout();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        outlinePaint.setTextSize(textSize);
        refreshLayout();
    }

    public void setLetterSpacing(int space) {
        letterSpacing = space;
        refreshLayout();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;

        paint.setTypeface(this.typeface);
        outlinePaint.setTypeface(this.typeface);
        refreshLayout();
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setUnderlineStyle(UnderlineStyle underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    /**
     * The background draws with its own drawable bounds, not x and y, and is skipped if its bitmap
     * has been recycled. The decoration and then the glyphs and underlines are painted over it.
     */
    public void draw(Canvas canvas, int x, int y) {
        if(background != null) {
            if(background instanceof BitmapDrawable) {
                if(((BitmapDrawable) background).getBitmap().isRecycled() == false) {
                    background.draw(canvas);
                }
            } else {
                background.draw(canvas);
            }

        }

        decorationLayer.draw(canvas, x, y);
        underlineRenderer.draw(canvas, x, y);
    }

    /**
     * splitLines must run before measureBounds because measureBounds reads the stored lines; the
     * decoration reset comes last.
     */
    public void refreshLayout() {
        lines = splitLines();
        alignedBounds = measureAlignedGlyphs();
        bounds = measureBounds();
        glyphBounds = measureGlyphs();
        decorationLayer.reset();
    }

    public int getHeight() { return fixedSize ? fixedHeight : computeRect().height(); }

    public int getWidth() { return fixedSize ? fixedWidth : computeRect().width(); }

    public int getLayerAlpha() {
        return decorationLayer.getAlpha();
    }

    public Rect[] getGlyphBounds() {
        return glyphBounds;
    }

    /**
     * With a background the size is the text bounds plus padding. Otherwise it grows by twice the
     * largest overhang of the decoration bounds on each axis: bounds 200 wide with a decoration
     * from -5 to 210 give min(-5, -10) = -10, so the width is 220.
     */
    public Rect computeRect() {

        if(background != null) {

            int width = bounds.width();
            int height = bounds.height();

            width += paddingLeft + paddingRight;
            height += paddingTop + paddingBottom;

            return new Rect(0, 0, width, height);
        }

        int leftSpace = decorationLayer.getBounds().left;
        int topSpace = decorationLayer.getBounds().top;

        int rightSpace = bounds.right - decorationLayer.getBounds().right;
        int bottomSpace = bounds.bottom - decorationLayer.getBounds().bottom;

        int space = Math.min(leftSpace, rightSpace);
        int space1 = Math.min(topSpace, bottomSpace);

        int width = bounds.width();
        int height = bounds.height();

        width += (space < 0 ? space * -2 : 0);
        height += (space1 < 0 ? space1 * -2 : 0);

        return new Rect(0,0,width,height);
    }

    public Context getContext() {
        return context;
    }

    public Rect[] getAlignedBounds() {
        return alignedBounds;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public Paint getPaint() {
        return paint;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public ShadowPosition getShadowPosition() {
        return shadowPosition;
    }

    public ShadowPosition getShadowMode() {
        return shadowPosition;
    }

    public int getDashOffset() { return dashOffset; }

    public Paint getOutlinePaint() {
        return outlinePaint;
    }

    public int getOutlineWidth() {
        return outlineWidth;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    /**
     * Returns the stored color field, so alpha changes from setAlpha are not reflected.
     */
    public int getColor() {
        return paint != null ? color : Color.WHITE;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * includePad is checked only for its sign. decorationLayer and underlineRenderer are created
     * before the final refreshLayout, which calls decorationLayer.reset().
     */
    public StyledText(Context context, String text, int includePad) {
        this.context = context;
        this.text = text;

        paint.setAntiAlias(true);
        paint.setDither(true);
        typeface = Typeface.DEFAULT;

        paint.setColor(Color.WHITE);
        paint.setTypeface(typeface);

        if(includePad >= 0) {
            singleLine = false;
        }

        // The outline paint's stroke width comes from this dimension; setOutlineWidth only stores
        // a separate field.
        traceWidth = (int)context.getResources().getDimension(R.dimen.side_traces_width);
        outlinePaint.setFakeBoldText(true);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStrokeWidth(traceWidth);
        underlineRenderer = new UnderlineRenderer(this);
        background = null;

        decorationLayer = new TextDecorLayer(this);

        shadowRadius = (int)context.getResources().getDimension(R.dimen.shadow_radius);
        shadowDx = (int)context.getResources().getDimension(R.dimen.shadow_dx);
        shadowDy = (int)context.getResources().getDimension(R.dimen.shadow_dy);

        // Runs last so that the paints, the resource-based values and the decoration layer are all
        // ready before measuring.
        refreshLayout();
    }
}

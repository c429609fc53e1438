/*
 * Draws a StyledText's characters one at a time on a canvas, placing each by combining its aligned
 * rect with its raw glyph rect, and draws the chosen underline under each line. It reads all
 * layout data through the text item's getters, so it depends on refreshLayout having built
 * alignedBounds and glyphBounds for the current text. When outlining is on, each character is
 * first stroked with the outline paint and then filled with the text paint. Dash and gap lengths
 * are read from resources once, at construction.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import photoeditor.photoart.effect.photoedit.libtext.R;

public class UnderlineRenderer {
    private int dashWidth, gapWidth;

    private StyledText textItem;

    public UnderlineRenderer(StyledText textItem) {
        this.textItem = textItem;

        dashWidth = (int)textItem.getContext().getResources().getDimension(R.dimen.underlines_dashed_w);
        gapWidth = (int)textItem.getContext().getResources().getDimension(R.dimen.underlines_space_w);
    }

    private void drawText(Canvas canvas, String text, int x, int y)
    {
        canvas.drawText(text, x, y, textItem.getOutlinePaint());
    }

    /**
     * Builds a new Paint on each call, copying the text paint's color, shader and alpha so that
     * bitmap-filled text gets a matching underline. The stroke is a sixteenth of the text size:
     * size 48 gives 3.
     */
    private void drawUnderline(Canvas canvas, int x1, int y1, int width)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(textItem.getTextSize() / 16);
        paint.setColor(textItem.getPaint().getColor());
        paint.setShader(textItem.getPaint().getShader());
        paint.setAlpha(textItem.getPaint().getAlpha());

        switch (textItem.getUnderlineStyle()) {
            case SINGLE:
                canvas.drawLine(x1, y1, x1 + width, y1, paint);
                break;
            case DOUBLE:
                // A double underline uses a thinner stroke and sets the second line two stroke
                // widths lower: size 50 gives stroke 2 and a gap of 4.
                paint.setStrokeWidth(textItem.getTextSize() / 25f);
                canvas.drawLine(x1, y1, x1 + width, y1, paint);
                canvas.drawLine(x1, y1 + 2 * paint.getStrokeWidth(), x1 + width, y1 + 2 * paint.getStrokeWidth(), paint);
                break;
            case DASHED:
                int offset = x1;
                int segment = dashWidth;
                // Dashes step by dash plus gap and the last one is clipped at the end: from 0 with
                // width 22, dash 10 and gap 5, the dashes run 0-10 and 15-22.
                while(offset < x1 + width)
                {
                    if(offset + segment > x1 + width)
                        segment = (x1 + width) - offset;
                    canvas.drawLine(offset, y1, offset + segment, y1, paint);
                    offset += dashWidth + gapWidth;
                }
                break;
        }
    }

    public void draw(Canvas canvas, int x, int y)
    {
        String [] lines;
        Rect [] bounds = textItem.getAlignedBounds();
        Rect [] glyphBounds = textItem.getGlyphBounds();

        String text = textItem.getText();

        if(text.contains("\n"))
        {
            lines = text.split("\n");

            List<Character> characterList = new ArrayList<Character>();
            // Stores the first and last index of each non-empty line in the newline-free character
            // list: "ab\n\ncd" gives the pairs (0,1) and (2,3).
            List<Integer> lineStartEndPositions = new ArrayList<>();

            int offset = 0;
            for(String line : lines) {
                for (char c : line.toCharArray()) { characterList.add(c); }

                if(line.length() != 0) {
                    lineStartEndPositions.add(offset);
                    offset += line.length();
                    lineStartEndPositions.add(offset - 1);
                }
            }

            int underlinePosition = 0;
            for(int i = 0; i < characterList.size(); i++) {
                Rect r = bounds[i];
                Rect r2 = glyphBounds[i];

                // Offsets the draw origin by the aligned rect minus the raw glyph rect, so the
                // character's ink lands on its aligned position.
                int _x = r.left + x - r2.left;
                int _y = y + r.top - r2.top;

                String text1 = "" + characterList.get(i);

                if(textItem.getUnderlineStyle() != StyledText.UnderlineStyle.NONE && underlinePosition < lineStartEndPositions.size() - 1)
                {
                    if(i == lineStartEndPositions.get(underlinePosition))
                    {
                        int endIndex = lineStartEndPositions.get(underlinePosition + 1);
                        Rect rb = bounds[endIndex];
                        Rect rb2 = bounds[i];
                        Rect drb = glyphBounds[i];
                        // The underline runs from the line's first aligned left to its last
                        // aligned right, a tenth of the text size below the baseline origin.
                        drawUnderline(canvas, _x + drb.left, _y + (int)textItem.getPaint().getTextSize() / 10, rb.right - rb2.left);
                        underlinePosition += 2;
                    }
                }

                // One specific character is skipped in both the outline and the fill pass.
                if(textItem.isOutlineEnabled() && text1.compareTo("\u4eba") != 0) drawText(canvas, text1, _x, _y);
                if (text1.compareTo("\u4eba") != 0) {
                    canvas.drawText(text1, _x, _y, textItem.getPaint());
                }
            }
        } else {
            char[] characters = text.toCharArray();

            // The empty check guards empty text. The width is the last character's aligned right
            // edge, measured from x rather than from the first character's left.
            if(bounds.length != 0 && textItem.getUnderlineStyle() != StyledText.UnderlineStyle.NONE) {
                Rect rb1 = bounds[characters.length - 1];
                Rect rb2 = bounds[0];
                Rect drb = glyphBounds[0];
                drawUnderline(canvas, x, y + rb2.top - drb.top + (int)textItem.getPaint().getTextSize() / 10, rb1.right);
            }

            for (int i = 0; i < characters.length; i++) {
                Rect r = bounds[i];
                Rect r2 = glyphBounds[i];

                int _x = r.left + x - r2.left;
                int _y = y + r.top - r2.top;

                String text1 = "" + characters[i];
                if(textItem.isOutlineEnabled() && text1.compareTo("\u4eba") != 0) drawText(canvas, text1, _x, _y);
                if (text1.compareTo("\u4eba") != 0) canvas.drawText(text1, _x, _y, textItem.getPaint());
            }
        }
    }
}

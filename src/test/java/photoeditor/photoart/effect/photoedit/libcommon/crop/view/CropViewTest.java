/*
 * Exercises CropView through its own buttons. A helper writes a 200 by 100 green PNG to a
 * temporary folder, opens it in a CropView laid out at 400 by 700, and records whatever the crop
 * bar listener reports in a shared list. One test picks the 1:1 ratio and confirms, while the
 * other cancels, and each reads the list to see which callback fired.
 */
package photoeditor.photoart.effect.photoedit.libcommon.crop.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photoeditor.photoart.effect.photoedit.libcommon.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the string "cancel" or the confirmed Bitmap in the order the callbacks arrive. JUnit
     * builds a new instance for each test, so the list starts empty every time.
     */
    private final List<Object> results = new ArrayList<>();

    private CropView openCropView() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropView cropView = new CropView(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        cropView.setOnCropBarClickListner(new CropView.CropBarClickListener() {
            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onConfirm(Bitmap bitmap) {
                results.add(bitmap);
            }
        });
        // A fixed measure and layout gives the crop area its size. The image arrives later, so the
        // loop waits up to about two seconds, 100 rounds of 20 ms, for a bitmap to appear.
        cropView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        cropView.layout(0, 0, 400, 700);
        PAGestureCropImageView image = ((PACropView) cropView.findViewById(R.id.ucv_content)).getCropImageView();
        for (int i = 0; i < 100 && image.getImageBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cropView;
    }

    @Test
    public void squareRatioConfirmsASquareCutOfThePhoto() throws Exception {
        CropView cropView = openCropView();
        RecyclerView ratios = cropView.findViewById(R.id.list_scale);
        // Original, Free, Gold, 1:1
        ratios.findViewHolderForAdapterPosition(3).itemView.performClick();
        cropView.findViewById(R.id.btn_ok).performClick();

        Bitmap cropped = (Bitmap) results.get(0);
        // A square cut of a 200 by 100 photo is limited by the height, so both sides are 100 and
        // the centre pixel is still green. The size label must show the same numbers.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(50, 50));
        assertEquals("100 x 100", ((TextView) cropView.findViewById(R.id.tv_crop_wh)).getText().toString());
    }

    @Test
    public void cancelGivesNoBitmap() throws Exception {
        CropView cropView = openCropView();
        cropView.findViewById(R.id.btn_cancel).performClick();
        // Cancel reports exactly once and never calls onConfirm, so the list holds only the
        // string.
        assertEquals(List.of("cancel"), results);
    }
}

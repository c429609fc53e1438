// Stands in for GPUImage's offscreen EGL pbuffer (GL rendering, absent here): the renderer and filters run on no-op GL, and the image comes back unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

public class PixelBuffer {
    private final int width;
    private final int height;
    private GLSurfaceView.Renderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public Bitmap getBitmap() {
        Bitmap image = queuedImage();
        renderer.onDrawFrame(null);
        // This gives a copy of the queued input, not the filtered render that GPUImage reads back.
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void destroy() {
    }

    // The bitmap GPUImageRenderer.setImageBitmap queued for upload as the input texture.
    private Bitmap queuedImage() {
        try {
            Field queue = renderer.getClass().getDeclaredField("runOnDraw");
            queue.setAccessible(true);
            for (Object task : (Iterable<?>) queue.get(renderer)) {
                for (Field field : task.getClass().getDeclaredFields()) {
                    if (field.getType() == Bitmap.class) {
                        field.setAccessible(true);
                        return (Bitmap) field.get(task);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }
}

/*
 * Segmentation interface: process turns an InputImage into an asynchronous Task of
 * SegmentationMask. close also runs on ON_DESTROY when the segmenter is registered as a lifecycle
 * observer.
 */
package app.segmentation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface Segmenter extends Closeable, LifecycleObserver {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();

    Task<SegmentationMask> process(InputImage inputImage);
}

// Stand-in for ML Kit's internal MediaPipe packet (not served here): an image of float values.
package com.google.android.gms.internal.mlkit_vision_mediapipe;

import java.nio.ByteBuffer;

public final class zzhv {
    final int width;
    final int height;
    final ByteBuffer data;

    public zzhv(int width, int height, ByteBuffer data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}

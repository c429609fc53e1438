// Stand-in for ML Kit's internal MediaPipe packet getter (not served here): reads a zzhv packet.
package com.google.android.gms.internal.mlkit_vision_mediapipe;

import java.nio.ByteBuffer;

public final class zzhy {
    private zzhy() {
    }

    public static int zza(zzhv packet) {
        return packet.height;
    }

    public static int zzb(zzhv packet) {
        return packet.width;
    }

    public static void zzd(zzhv packet, ByteBuffer buffer) {
        buffer.put(packet.data.duplicate());
        buffer.rewind();
    }
}

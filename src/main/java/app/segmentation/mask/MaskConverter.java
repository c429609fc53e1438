/*
 * Turns the single output packet of segmentation into a MaskData. It reads the width and height
 * through zzhy and passes a newly allocated direct buffer to zzhy.zzd before wrapping it.
 */
package app.segmentation.mask;

import app.segmentation.pipeline.PacketConverter;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class MaskConverter implements PacketConverter {
    @Override
    public final Object convert(List list) {
        // Any list size other than one fails through checkArgument, and that includes an empty
        // list.
        Preconditions.checkArgument(list.size() == 1,
                "The output of Segmentation contains more than one packet, which is not expected.");
        zzhv packet = (zzhv) list.get(0);
        int width = zzhy.zzb(packet);
        int height = zzhy.zza(packet);
        // One float (4 bytes) per mask pixel.
        ByteBuffer buffer =
                ByteBuffer.allocateDirect((height * width) * 4).order(ByteOrder.nativeOrder());
        zzhy.zzd(packet, buffer);
        return new MaskData(buffer, width, height);
    }
}

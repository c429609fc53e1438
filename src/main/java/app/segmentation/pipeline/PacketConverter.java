package app.segmentation.pipeline;

import java.util.List;

/**
 * Turns the output packets of a segmentation graph into its result.
 */
public interface PacketConverter {
    /**
     * The list is raw: its element types depend on the graph's outputs.
     */
    Object convert(List list);
}

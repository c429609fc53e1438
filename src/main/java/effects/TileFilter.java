package effects;

public class TileFilter extends Filter {

    private int tileWidth;
    private int tileHeight;
    private float tileScale;
    private int tileOffset;

    public int getTileOffset() {
        return tileOffset;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public float getTileScale() {
        return tileScale;
    }

    public void setTileOffset(int tileOffset) {
        this.tileOffset = tileOffset;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setTileScale(float tileScale) {
        this.tileScale = tileScale;
    }
}

/*
 * Holds one collage input (an image Uri, a text label and an integer position) and flattens it
 * into an Android Parcel so it can be passed between components. writeToParcel and the Parcel
 * constructor must handle the three fields in the same order.
 */
package photoeditor.photoart.effect.photoedit.libcommon.res;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PACollageSource implements Parcelable {

    private Uri imageUri;
    private String label;
    private int   position;

    public PACollageSource() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: Uri, then label, then
     * position. Reordering either side would misread the parcel.
     */
    protected PACollageSource(final Parcel in) {
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        label = in.readString();
        position = in.readInt();
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(imageUri, flags);
        dest.writeString(label);
        dest.writeInt(position);
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of them.
     */
    public static final Creator<PACollageSource> CREATOR = new Creator<PACollageSource>() {
        @Override
        public PACollageSource createFromParcel(final Parcel in) {
            return new PACollageSource(in);
        }

        @Override
        public PACollageSource[] newArray(final int size) {
            return new PACollageSource[size];
        }
    };
}

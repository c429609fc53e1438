/*
 * Extends the picked media entry with image metadata (name, album bucket, file path, MIME type,
 * date added, size and a second Uri) and keeps all of it across parcel transfer. The subclass
 * writes its parent's fields first and then its own, and its parcel constructor reads them back in
 * the same sequence through super(in). Its own CREATOR hides the parent's, so unparceling through
 * PAMediaImage.CREATOR yields a PAMediaImage rather than a plain PAMedia.
 */
package photoeditor.photoart.effect.photoedit.libselector.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PAMediaImage extends PAMedia {
    private String displayName;
    private String bucketName;
    private String imagePath;
    private String mimeType;
    private long dateAdded;
    private int width;
    private int height;
    private Uri imageUri;

    public String getBucketName() {
        return this.bucketName;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first because PAMediaImage(Parcel) calls super(in) before its own
        // reads and relies on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.bucketName);
        dest.writeString(this.imagePath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelable(this.imageUri, flags);
    }

    public PAMediaImage() {
    }

    protected PAMediaImage(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.bucketName = in.readString();
        this.imagePath = in.readString();
        this.mimeType = in.readString();
        this.dateAdded = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        // The last read matches the last write, imageUri; a new field has to be added at the same
        // point in both methods.
        this.imageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<PAMediaImage> CREATOR = new Parcelable.Creator<PAMediaImage>() {
        @Override
        public PAMediaImage createFromParcel(Parcel source) {
            return new PAMediaImage(source);
        }

        @Override
        public PAMediaImage[] newArray(int size) {
            return new PAMediaImage[size];
        }
    };
}

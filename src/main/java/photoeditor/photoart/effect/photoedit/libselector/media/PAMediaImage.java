package photoeditor.photoart.effect.photoedit.libselector.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PAMediaImage extends PAMedia {
    private String displayName;
    private String bucketName;
    private String path2;
    private String mimeType;
    private long dateAdded;
    private int width;
    private int height;
    private Uri uri2;

    public String getBucketName() {
        return this.bucketName;
    }

    public String getPath2() {
        return this.path2;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getUri2() {
        return uri2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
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

    public void setUri2(Uri uri2) {
        this.uri2 = uri2;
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
        super.writeToParcel(dest, flags);
        dest.writeString(this.displayName);
        dest.writeString(this.bucketName);
        dest.writeString(this.path2);
        dest.writeString(this.mimeType);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelable(this.uri2, flags);
    }

    public PAMediaImage() {
    }

    protected PAMediaImage(Parcel in) {
        super(in);
        this.displayName = in.readString();
        this.bucketName = in.readString();
        this.path2 = in.readString();
        this.mimeType = in.readString();
        this.dateAdded = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.uri2 = in.readParcelable(Uri.class.getClassLoader());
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

/*
 * Holds one picked media entry (content Uri, file path, album and an int position) and carries it
 * between components as a Parcelable. Only path, uri and position go into the parcel, in that
 * order, so an entry rebuilt from a parcel has a null folder.
 */
package photoeditor.photoart.effect.photoedit.libselector.media;

import model.Album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PAMedia implements Parcelable {
    private Uri uri;
    private String path;
    private Album folder;
    /**
     * When the multi-image picker clears its selection, it resets any entry whose value is above
     * zero to 0 and redraws that entry.
     */
    private int position;

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public Album getFolder() {
        return folder;
    }

    public int getPosition() {
        return position;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFolder(Album folder) {
        this.folder = folder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.position);
    }

    public PAMedia() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (path, then uri, then position), or the
     * fields receive each other's bytes.
     */
    protected PAMedia(Parcel in) {
        this.path = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.position = in.readInt();
    }

    public static final Creator<PAMedia> CREATOR = new Creator<PAMedia>() {
        @Override
        public PAMedia createFromParcel(Parcel source) {
            return new PAMedia(source);
        }

        @Override
        public PAMedia[] newArray(int size) {
            return new PAMedia[size];
        }
    };
}

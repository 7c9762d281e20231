/*
 * Declares, without bodies, what a tagged-block reader and writer must offer: opening and closing
 * numbered blocks, a nested view, seeking a tag, and paired write and read calls for ints,
 * strings, byte arrays and Parcelables.
 */
package app.parcel;

import android.os.Parcelable;

/**
 * Reads and writes tagged blocks; ParcelStream does it over an Android Parcel.
 */
public abstract class ParcelAccess {
  public abstract void openBlock(int id);

  public abstract void closeBlock();

  public abstract ParcelAccess nested();

  public abstract boolean seekTag(int part);

  public abstract void writeInt(int value);

  public abstract int readInt();

  public abstract void writeString(String value);

  public abstract String readString();

  public abstract void writeBytes(byte[] bytes);

  public abstract byte[] readBytes();

  public abstract void writeParcelable(Parcelable value);

  public abstract <T extends Parcelable> T readParcelable();
}

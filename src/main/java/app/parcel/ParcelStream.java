/*
 * Reads and writes a Parcel as tagged blocks, each a length int, a tag int, then data. Writers
 * call openBlock per block, which first back-fills the previous block's length, and call
 * closeBlock after the last. Readers call seekTag to jump forward to a tag, then read values in
 * order; nested bounds a reader to the block just found.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

/**
 * ParcelAccess implementation that serializes directly to/from an Android Parcel.
 */
public class ParcelStream extends ParcelAccess {
  public final Parcel parcel;
  public final int start;
  public final int end;
  public final String indent;

  public ParcelStream(Parcel input, int start, int end, String indent) {
    this.parcel = input;
    this.start = start;
    this.end = end;
    cursor = start;
    this.indent = indent;
  }

  public final SparseIntArray sizePositions = new SparseIntArray();
  public int openMarker = -1;

  public void openBlock(int id) {
    closeBlock();
    openMarker = id;
    sizePositions.put(id, parcel.dataPosition());
    // dummy "Part Start Length"
    parcel.writeInt(0);
    // the tag
    parcel.writeInt(id);
  }

  public void closeBlock() {
    if (openMarker < 0)
      return;
    int marker = sizePositions.get(openMarker);
    int endPosition = parcel.dataPosition();
    // go back to write the length
    parcel.setDataPosition(marker);
    // The length counts from the length slot itself, header included. A block started at 100
    // holding one int ends at 112 and stores 12, exactly the step seekTag adds to reach the next
    // block.
    parcel.writeInt(endPosition - marker);
    // return to writing data
    parcel.setDataPosition(endPosition);
  }

  public int cursor;

  /**
   * The new reader starts at the current data position, just after a found tag, and after a
   * successful seekTag it ends where that block ends.
   */
  public ParcelAccess nested() {
    // a reader that has not moved yet hands on its own end
    return new ParcelStream(this.parcel, this.parcel.dataPosition(), cursor == start ? end : cursor,
        indent + "  ");
  }

  @Override
  public boolean seekTag(int part) {
    int seek = -1;
    // each block is stored as: length, tag, data
    while (cursor < end) {
      parcel.setDataPosition(cursor);
      int length = parcel.readInt();
      int tag = parcel.readInt();
      // The cursor moves past every block examined, the match included, so tags are found only in
      // forward order.
      cursor += length;
      if (tag == part) {
        seek = parcel.dataPosition();
        break;
      }
    }
    if (seek == -1) {
      return false;
    }
    parcel.setDataPosition(seek);
    return true;
  }

  public void writeInt(int value) {
    parcel.writeInt(value);
  }

  public int readInt() {
    int value = parcel.readInt();
    return value;
  }

  public void writeString(String value) {
    parcel.writeString(value);
  }

  @Override
  public void writeBytes(byte[] bytes) {
    // The extra length lets readBytes tell null, stored as -1, from an empty array.
    if (bytes != null) {
      parcel.writeInt(bytes.length);
      parcel.writeByteArray(bytes);
    } else {
      parcel.writeInt(-1);
    }
  }

  @Override
  public byte[] readBytes() {
    int length = parcel.readInt();
    if (length < 0)
      return null;
    byte[] result = new byte[length];
    parcel.readByteArray(result);
    return result;
  }

  public String readString() {
    String value = parcel.readString();
    return value;
  }

  public void writeParcelable(Parcelable value) {
    parcel.writeParcelable(value, 0);
  }

  @Override
  public <T extends Parcelable> T readParcelable() {
    // Classes are loaded with this class's loader.
    T p = parcel.readParcelable(ParcelStream.class.getClassLoader());
    return p;
  }
}

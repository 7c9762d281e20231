/*
 * Writes nested tagged blocks, a byte array, a null array and a Point into one Parcel through
 * ParcelStream, then reads them back to show that seekTag finds a block by id and that reading
 * only goes forward.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelStreamTest {
  @Test
  public void blocksAreFoundByTagAndReadForwardOnly() {
    Parcel parcel = Parcel.obtain();
    ParcelStream out = new ParcelStream(parcel, 0, 0, "");
    out.openBlock(1);
    ParcelAccess inner = out.nested();
    inner.openBlock(10);
    inner.writeInt(7);
    inner.openBlock(11);
    inner.writeString("seven");
    inner.closeBlock();
    out.openBlock(2);
    out.writeBytes(new byte[] {1, 2});
    // A null array is written too, and is later expected to read back as null.
    out.writeBytes(null);
    out.writeParcelable(new Point(3, 4));
    out.closeBlock();

    // The reader spans from 0 to the writer's final dataPosition, so it covers everything written.
    ParcelStream in = new ParcelStream(parcel, 0, parcel.dataPosition(), "");
    assertFalse(in.seekTag(3));
    in = new ParcelStream(parcel, 0, parcel.dataPosition(), "");
    // The failed search for 3 used up a separate reader; this one starts again at 0 and finds
    // block 1.
    assertTrue(in.seekTag(1));
    // The nested view works inside block 1, so 11 can be sought directly, passing over 10.
    ParcelAccess block = in.nested();
    assertTrue(block.seekTag(11));
    assertEquals("seven", block.readString());
    // Block 10 lies before 11, which has already been reached, so seeking it fails.
    assertFalse(block.seekTag(10));
    assertTrue(in.seekTag(2));
    assertArrayEquals(new byte[] {1, 2}, in.readBytes());
    assertNull(in.readBytes());
    assertEquals(new Point(3, 4), in.readParcelable());
    // Block 1 was passed on the way to block 2, so seeking it again fails.
    assertFalse(in.seekTag(1));
  }
}

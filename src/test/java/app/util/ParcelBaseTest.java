/*
 * Tests ParcelBase's static helpers: the hash folds, the logging done by remoteError, and the
 * string builders.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import b.f.a.c_2;

import c.c.b.a.j.d;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ParcelBaseTest {
  @Test
  public void hashesFoldTheirValues() {
    // For hashClass(String.class, 1, 31), the expected value is the class name's hashCode plus 1,
    // times 31.
    assertEquals(("java.lang.String".hashCode() + 1) * 31, ParcelBase.hashClass(String.class, 1, 31));
    // d.A(7, 5) is 7 * 31 + 5 = 222, so hashInteger(5, 7, 1) is expected to be 223.
    assertEquals(d.A(7, 5) + 1, ParcelBase.hashInteger(5, 7, 1));
    assertEquals(d.v(7, 5L) + 1, ParcelBase.hashLong(5L, 7, 1));
  }

  @Test
  public void remoteErrorLogsItsMessageOnly() {
    Exception cause = new IllegalStateException();
    // The returned exception has no message of its own, while the latest log entry carries the
    // cause as its throwable.
    assertNull(ParcelBase.remoteError("lost", cause).getMessage());
    assertEquals(cause, ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).throwable);
  }

  @Test
  public void textHelpersJoinInOrder() throws Exception {
    assertEquals("abc", ParcelBase.concatStrings(1, "a", "b", "c"));
    // c_2 declares no toString, so Object's form of class name, @ and hash lands between "a" and
    // "z".
    String joined = ParcelBase.concatWith("a", new c_2(), "z");
    assertTrue(joined.startsWith("ab.f.a.c_2@") && joined.endsWith("z"));
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader("<a/>"));
    parser.next();
    String position = parser.getPositionDescription();
    // startBuilder seeds "at ", appendPosition adds the parser's position description, then "!".
    assertEquals("at " + position + "!",
        ParcelBase.appendPosition(parser, ParcelBase.startBuilder("at "), "!"));
  }
}

/*
 * Static helpers for hash mixing, string building and wrapping an error into a RemoteException.
 */
package app.util;

import android.os.RemoteException;

import b.f.a.c_2;

import c.c.b.a.a_2;

import c.c.b.a.j.d;

import org.xmlpull.v1.XmlPullParser;

public class ParcelBase {


  /**
   * Int arithmetic wraps on overflow; with hash 0 and seed 31 the result is the class name's hash
   * code times 31.
   */
  public static int hashClass(Class<?> theClass, int hash, int seed) {
    int sums = theClass.getName().hashCode() + hash;
    sums *= seed;
    return sums;
  }

  public static int hashInteger(Integer value, int hash, int seed) {
    return d.A(hash, value) + seed;
  }

  public static int hashLong(Long value, int hash, int seed) {
    return d.v(hash, value) + seed;
  }


  /**
   * The message and cause go only to a_2.p0; the returned exception carries neither, and the
   * caller must throw it.
   */
  public static RemoteException remoteError(String message, Throwable e) {
    a_2.p0(message, e);
    return new RemoteException();
  }
  /**
   * length is only the builder's starting capacity; longer results still come out whole.
   */
  public static String concatStrings(int length, String str, String str1, String str2) {
    return new StringBuilder(length).append(str).append(str1).append(str2).toString();
  }

  public static String concatWith(String one, c_2 two, String three) {
    return one + two + three;
  }

  /**
   * The suffix goes after the parser position.
   */
  public static String appendPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
    sb.append(parser.getPositionDescription());
    sb.append(suffix);
    return sb.toString();
  }

  public static StringBuilder startBuilder(String src) {
    StringBuilder builder = new StringBuilder();
    return builder.append(src);
  }
}

package app.util;

import android.os.RemoteException;

import b.f.a.c_2;

import c.c.b.a.a_2;

import c.c.b.a.j.d;

import org.xmlpull.v1.XmlPullParser;

public class ParcelBase {


  /**
   * The class name's string hash is added to the running hash, then the sum is multiplied by the
   * seed; int overflow wraps.
   */
  public static int hashClass(Class<?> theClass, int hash, int seed) {
    int sums = theClass.getName().hashCode() + hash;
    sums *= seed;
    return sums;
  }

  public static int hashInteger(Integer integer, int sums, int seed) {
    return d.A(sums, integer) + seed;
  }

  public static int hashLong(Long some, int sums, int seed) {
    return d.v(sums, some) + seed;
  }


  /**
   * The message and cause go only to a_2.p0; the returned RemoteException carries neither.
   */
  public static RemoteException remoteError(String message, Throwable e) {
    a_2.p0(message, e);
    return new RemoteException();
  }
  /**
   * The length is only the builder's starting capacity; the text may grow past it.
   */
  public static String concatStrings(int length, String str, String str1, String str2) {
    String str3 = new StringBuilder(length).append(str).append(str1).append(str2).toString();
    return str3;
  }

  public static String concatWith(String one, c_2 two, String three) {
    String joined = (one + two) + three;
    return joined;
  }

  /**
   * The prepend text goes after the parser position, not before it.
   */
  public static String appendPosition(XmlPullParser xmppp, StringBuilder sb, String prepend) {
    sb.append(xmppp.getPositionDescription());
    sb.append(prepend);
    String str = sb.toString();
    return str;
  }

  public static StringBuilder startBuilder(String src) {
    StringBuilder builder = new StringBuilder();
    return builder.append(src);
  }
}

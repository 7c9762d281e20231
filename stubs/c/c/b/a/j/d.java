package c.c.b.a.j;

/**
 * Stand-in for an unserved library's hash helpers: each folds a value's hash into a running hash.
 */
public class d {
  public static int A(int hash, Integer value) {
    return hash * 31 + (value == null ? 0 : value.hashCode());
  }

  public static int v(int hash, Long value) {
    return hash * 31 + (value == null ? 0 : value.hashCode());
  }
}

package b.f.a;

/**
 * Stand-in for an unserved library's class that ParcelBase.concatWith takes; it has no members.
 */
public class c_2 {
}

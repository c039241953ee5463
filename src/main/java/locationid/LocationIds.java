package locationid;

public final class LocationIds {
    /** Two ids name the same location when both are given and equal. */
    public static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }
}

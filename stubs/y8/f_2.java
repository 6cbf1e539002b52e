// Stand-in for the Firebase app: the default app, one per process.
package y8;

public final class f_2 {

    private static final f_2 DEFAULT = new f_2();

    public static f_2 d() {
        return DEFAULT;
    }
}

// Stand-in for the remote-config SDK: its single instance.
package j9;

public final class g_2 {

    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }
}

// Stand-in for the Play billing library's list maker of empty lists.
package billingutil;

public final class EmptyListProvider implements ListFactory {

    public static final EmptyListProvider INSTANCE = new EmptyListProvider();
}

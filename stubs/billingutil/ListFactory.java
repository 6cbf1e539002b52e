// Stand-in for the Play billing library's list maker type.
package billingutil;

public interface ListFactory {
}

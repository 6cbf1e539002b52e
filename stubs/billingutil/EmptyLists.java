// Stand-in for the Play billing library's shared empty list.
package billingutil;

import java.util.Collections;
import java.util.List;

public final class EmptyLists {

    public static final List EMPTY = Collections.emptyList();
}

/*
 * Base class supplying a null-safe check for non-empty lists.
 */
package e.l.e.db.repository;

import java.util.List;

public abstract class ListCheckRepository {

    public boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}

// Replaces the camera SDK's FilterGroup: a group of filter options.
package org.lasque.tusdkpulse.core.seles.tusdk;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup {
    public long groupId;
    public String code;
    public int groupFiltersType;
    public List<FilterOption> filters = new ArrayList<>();
}

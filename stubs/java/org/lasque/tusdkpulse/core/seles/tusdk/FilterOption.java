// Replaces the camera SDK's FilterOption: one filter of a group; name is a string resource name.
package org.lasque.tusdkpulse.core.seles.tusdk;

import java.util.HashMap;
import java.util.Map;

public class FilterOption {
    public long id;
    public String code;
    public String name;
    public Map<String, String> args = new HashMap<>();
}

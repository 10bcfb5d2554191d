// Stands in for the ENOVIA host's connection, holding its database in memory.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Context {
	public final Map<String, Map<String, String>> objects = new HashMap<>();
	public final Map<String, Map<String, String>> policies = new HashMap<>();
	public final Map<String, List<String>> attachedPresentations = new HashMap<>();
	public final List<String> notices = new ArrayList<>();

	public Session getSession() {
		return new Session();
	}

	public Map<String, String> find(String id) {
		if (objects.containsKey(id)) {
			return objects.get(id);
		}
		for (Map<String, String> object : objects.values()) {
			if (id.equals(object.get("physicalid"))) {
				return object;
			}
		}
		return null;
	}
}

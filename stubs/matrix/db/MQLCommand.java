// Stands in for the ENOVIA host's MQL command with bound arguments, answering policy queries.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

public class MQLCommand {
	public static Map<String, String> execWithBind(Context context, String command, String[] args, String[] selects) throws MatrixException {
		Map<String, String> policy = command.equals("print policy $1") ? context.policies.get(args[0]) : null;
		if (policy == null) {
			throw new MatrixException("Cannot run '" + command + "' on " + String.join(" ", args));
		}
		Map<String, String> result = new HashMap<>();
		for (String select : selects) {
			result.put(select, policy.get(select));
		}
		return result;
	}
}

// Plays the ENOVIA server's part: fills the host's stand-in with a reference and two layout sheets, then asks the plug-in whether the reference may go to the target state given as first argument.
package example;

import com.lanvebex.FunctionalAndLogical.modeler.CATFLLayoutSheetEntitiesMaturityControls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class TransitionServer {
	public static void main(String[] args) throws Exception {
		Context context = database();
		System.out.println(new CATFLLayoutSheetEntitiesMaturityControls().runTransitionControl(context, new String[] { "1001", args[0] }));
		context.notices.forEach(System.out::println);
	}

	public static Context database() {
		Context context = new Context();
		context.policies.put("VPLM_SMB", new HashMap<>());
		add(context, "1001", "RFLPLMFunctionalReference", "PLMEntity", "Pump", "IN_WORK", "Pump function", "");
		add(context, "1002", "DIFSheet", "PLMEntity", "Sheet1", "RELEASED", "Pump overview", "");
		add(context, "1003", "DIFSheet", "DIFAbstractSheet", "Sheet2", "IN_WORK", "", "Pump detail");
		context.attachedPresentations.put("p1001", List.of("p1002", "p1003"));
		return context;
	}

	public static void add(Context context, String id, String type, String kind, String name, String state, String vName, String title) {
		Map<String, String> object = new HashMap<>(Map.of("type", type, "type.kindOf", kind, "name", name, "revision", "A.1", "current", state, "policy", "VPLM_SMB", "physicalid", "p" + id, "logicalid", "l" + id, "majorid", "m" + id));
		object.put("attribute[PLMEntity.V_Name]", vName);
		object.put("attribute[Title]", title);
		context.objects.put(id, object);
	}
}

// Stands in for the ENOVIA host's modeler session over a connection.
package com.lanvebex.vplm.modeler;

import matrix.db.Context;

public class PLMCoreModelerSession {
	private final Context context;

	private PLMCoreModelerSession(Context context) {
		this.context = context;
	}

	public static PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context context) {
		return new PLMCoreModelerSession(context);
	}

	public void openSession() {
	}

	public void closeSession(boolean commit) {
	}

	public PLMCoreAccess getVPLMAccess() {
		return new PLMCoreAccess(context);
	}

	public Object getModeler(String className) throws Exception {
		return Class.forName(className).getConstructor(Context.class).newInstance(context);
	}
}

// Stands in for the ENOVIA host's interface of a lifecycle transition control.
package com.matrixone.vplm.teamengineeringparameter.itf;

import matrix.db.Context;

public interface ITeamEngineeringTransitionControls {
	int runTransitionControl(Context context, String[] args) throws Exception;
}

// Stands in for the ENOVIA host's navigation from a reference to its layout sheets.
package com.lanvebex.catia.difModelerNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Iterator;

public interface ICATDifLayoutNav {
	Iterator<PLMxReferenceEntity> retrieveAttachedPresentations(PLMxReferenceEntity reference);
}

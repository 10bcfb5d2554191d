// Stands in for the ENOVIA host's layout navigation modeler, reading the sheets attached in the in-memory database.
package com.lanvebex.catia.difModelerNav.implementation;

import com.lanvebex.catia.difModelerNav.interfaces.ICATDifLayoutNav;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class CATDifLayoutNav implements ICATDifLayoutNav {
	private final Context context;

	public CATDifLayoutNav(Context context) {
		this.context = context;
	}

	public Iterator<PLMxReferenceEntity> retrieveAttachedPresentations(PLMxReferenceEntity reference) {
		List<PLMxReferenceEntity> sheets = new ArrayList<>();
		for (String physicalid : context.attachedPresentations.getOrDefault(PLMIDAnalyser.getPhysicalID(reference.getPLMIdentifier()), List.of())) {
			sheets.add(new PLMxReferenceEntity(context.find(physicalid)));
		}
		return sheets.iterator();
	}
}

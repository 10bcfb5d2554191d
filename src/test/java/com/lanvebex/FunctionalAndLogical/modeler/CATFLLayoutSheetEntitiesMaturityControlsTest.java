/*
 * Checks the lifecycle transition control that decides whether reference 1001 may move to a target
 * state, given the states of the layout sheets attached to it. A result of 1 means rejected and 0
 * means accepted, and a rejection leaves its message in context.notices.
 */
package com.lanvebex.FunctionalAndLogical.modeler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.TransitionServer;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class CATFLLayoutSheetEntitiesMaturityControlsTest {
	/**
	 * JUnit Jupiter creates a new test instance for each test method, so every test gets its own
	 * database and the changes one test makes never reach another.
	 */
	private final Context context = TransitionServer.database();

	/**
	 * Always promotes object 1001; the default database attaches sheets p1002 (RELEASED) and p1003
	 * (IN_WORK) to it.
	 */
	private int promote(String targetState) throws Exception {
		return new CATFLLayoutSheetEntitiesMaturityControls().runTransitionControl(context, new String[] { "1001", targetState });
	}

	@Test
	void rejectsWhenASheetIsInAForbiddenState() throws Exception {
		TransitionServer.add(context, "1004", "DIFSheet", "PLMEntity", "Sheet4", "FROZEN", "", "");
		// Attaches a third sheet, 1004 in FROZEN, after the two default sheets.
		context.attachedPresentations.put("p1001", List.of("p1002", "p1003", "p1004"));
		assertEquals(1, promote("RELEASED"));
		// 1002 is left out because RELEASED passes. 1003 shows its Title because its V_Name is
		// empty, and 1004, with neither, shows its name, each followed by the revision.
		assertEquals(List.of("The transition of Pump function A.1 is rejected: these attached layout sheets are in a state that the target state forbids:\n"
				+ "- Pump detail A.1\n- Sheet4 A.1\n"
				+ "Bring these objects to a state that the target state allows, then try again."), context.notices);
	}

	@Test
	void acceptsWhenEverySheetIsInAnAllowedStateOrThereIsNoSheet() throws Exception {
		// IN_WORK accepts sheets that are in both RELEASED and IN_WORK.
		assertEquals(0, promote("IN_WORK"));
		context.attachedPresentations.clear();
		// With no sheets attached, even RELEASED is accepted.
		assertEquals(0, promote("RELEASED"));
		// Neither acceptance adds a notice.
		assertEquals(List.of(), context.notices);
	}

	@Test
	void usesThePolicysBaselineMappedStates() throws Exception {
		// The Mapped policy gives its own names to the baseline states: Work in place of IN_WORK
		// and Approved in place of RELEASED.
		context.policies.put("Mapped", Map.of("property[BaselineMappedInWorkState].value", "Work", "property[BaselineMappedReleasedState].value", "Approved"));
		context.objects.get("1002").putAll(Map.of("policy", "Mapped", "current", "Approved"));
		context.objects.get("1003").putAll(Map.of("policy", "Mapped", "current", "Work"));
		// While 1003 is in Work, a promotion to Approved is rejected.
		assertEquals(1, promote("Approved"));
		context.objects.get("1003").put("current", "Approved");
		// Once both sheets are Approved, the promotion passes, so states are compared by the
		// policy's mapped names.
		assertEquals(0, promote("Approved"));
	}

	@Test
	void rejectsANullContextOrMissingArguments() throws Exception {
		CATFLLayoutSheetEntitiesMaturityControls control = new CATFLLayoutSheetEntitiesMaturityControls();
		// Each malformed call returns 1 rather than throwing: a null context, a single argument,
		// or null args.
		assertEquals(1, control.runTransitionControl(null, new String[] { "1001", "RELEASED" }));
		assertEquals(1, control.runTransitionControl(context, new String[] { "1001" }));
		assertEquals(1, control.runTransitionControl(context, null));
	}
}

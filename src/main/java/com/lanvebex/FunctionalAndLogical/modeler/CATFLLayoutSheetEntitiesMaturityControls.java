/*
 * Runs as a lifecycle transition check that refuses to move an object to a target state while any
 * layout sheet attached to it is still in a state that the target forbids. The object id is
 * resolved to a physical id, then to a PLM id, then to a reference entity, whose attached
 * presentations come from the layout navigation modeler. Each attached sheet's current state is
 * tested against forbidden states derived from its own policy, with per-policy state mappings
 * cached in static maps. Offending sheets are listed in a user notice and the check returns 1;
 * otherwise it returns 0.
 */
package com.lanvebex.FunctionalAndLogical.modeler;

import com.lanvebex.catia.difModelerNav.interfaces.ICATDifLayoutNav;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringTransitionControls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CATFLLayoutSheetEntitiesMaturityControls implements ITeamEngineeringTransitionControls {
	private static final XLogger _log = XLoggerFactory
	.getXLogger(CATFLLayoutSheetEntitiesMaturityControls.class);
	private static final String _coma_str = ",";
	private static final String _empty_str = "";
	private static final String PRINTPOL_NOSELECT = "print policy $1";
	private static final String PRIVATE = "property[BaselineMappedPrivateState].value";
	private static final String INWORK = "property[BaselineMappedInWorkState].value";
	private static final String FROZEN = "property[BaselineMappedFrozenState].value";
	private static final String RELEASED = "property[BaselineMappedReleasedState].value";
	private static final String OBSOLETE = "property[BaselineMappedObsoleteState].value";
	private static final Pattern PIPE_SPLITTER = Pattern.compile("\\|");
	/**
	 * Mapping for the policy most recently read from the database, keyed by the property selects;
	 * it is replaced by a fresh map on every cache miss.
	 */
	private static Map<String, String> _ConceptualPhysicalStatesMap = null;
	/**
	 * Cache from policy name to its conceptual-to-physical state mapping; both static maps are
	 * only touched inside the synchronized loader.
	 */
	private static Map<String, Map<String, String>> _PolicyStatesMap = null;

	/**
	 * Expects args[0] as the object id and args[1] as the target state name; returns 0 to allow
	 * the transition and 1 to reject it, including on a null context, too few arguments or any
	 * exception.
	 */
	public int runTransitionControl(Context paramContext, String[] args) throws Exception {
		try {
			_log.debug("RejectIfAnyOfTheConnectedLayoutSheetNotOnTargetState");

			if (paramContext == null) {
				return 1;
			}
			_log.debug("*** Inside FL runTransitionControl *** ");

			if (args == null || args.length < 2) {
				return 1;
			}
			String ObjID = args[0];
			String NState = args[1];
			_log.debug("*** ObjID = "+ObjID);
			_log.debug("*** NState = "+NState);
			// The id is turned into a physical id first because the PLM id built below needs the
			// physical, logical and major ids of the same object.
			String strPhysicalID = DomainObject.newInstance(paramContext, ObjID).getInfo(paramContext, "physicalid");
			boolean isConnected = false;
			String listOfConnectedSheetsNotInTargetState = null;
			String strPLMID = getPLMID(paramContext, strPhysicalID);
			ContextUtil.startTransaction(paramContext, false);
			ICATDifLayoutNav layoutModeler = getLayoutNavModeler(paramContext);
			PLMxReferenceEntity referenceEntity = getPLMReferenceEntity(paramContext, strPLMID);
			Iterator attacheds = null;
			// A non-reference entity yields null here, so the loop is skipped and the transition
			// is allowed.
			if(referenceEntity!=null)
			{  
				attacheds = layoutModeler.retrieveAttachedPresentations(referenceEntity);              
			}


			while(attacheds != null && attacheds.hasNext()) 
			{
				PLMxReferenceEntity attached = (PLMxReferenceEntity)attacheds.next();
				String strPLMType = attached.getPLMType();
				_log.debug("*** plmType = "+strPLMType);

				String strPFeature = PLMIDAnalyser.getPhysicalID(attached.getPLMIdentifier());
				// The dump output is split on commas, giving type, name, revision, current state
				// and policy at indexes 0 to 4.
				String[] strPrintBus = MqlUtil.mqlCommand(paramContext,"print bus $1 select $2 $3 $4 $5 $6 dump", new String[] { strPFeature, "type", "name", "revision", "current", "policy" }).split(",");

				// current state (index 3) is looked up in the forbidden states of the policy (index 4)
				if (strPrintBus.length >= 4 && getForbiddenStates(paramContext, strPrintBus[4], NState).indexOf(strPrintBus[3]) != -1) {
					// The first offending sheet starts the list and later ones are appended on new
					// lines, so the notice shows one "- " entry per sheet.
					if (!isConnected) {
						isConnected = true;
						listOfConnectedSheetsNotInTargetState = "- " + getObjDesc(paramContext, strPFeature);
					} else {
						listOfConnectedSheetsNotInTargetState = listOfConnectedSheetsNotInTargetState + "\n- " + getObjDesc(paramContext, strPFeature);
					}
				}       
			}

			// Every attached sheet is checked before deciding, so the notice names all offenders
			// instead of stopping at the first.
			if (isConnected){
				sendNotice(paramContext, ObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheConnectedLayoutSheetNotOnTargetState", listOfConnectedSheetsNotInTargetState);
				_log.debug("*** Exit KO *** ");
				return 1;
			}else {
				_log.debug("*** Exit OK *** ");
				return 0;
			}
		}
		catch (Exception localException) {
			// Errors are logged and fall through to return 1, so a failure rejects the transition
			// rather than allowing it.
			_log.catching(localException);
			localException.printStackTrace(System.out);
		}
		return 1;

	}



	/**
	 * Returns a comma-joined list of state names; the caller searches it as text for the sheet's
	 * current state. With no usable mapping and target "FROZEN", the result is
	 * "REMOVED,PRIVATE,IN_WORK,OBSOLETE", so a sheet in "IN_WORK" is reported while one in
	 * "RELEASED" is not.
	 */
	private String getForbiddenStates(Context context, String Policy, String Nstate) {
			Map<String, String> conceptualPhysicalStatesMap = getConceptualPhysicalStatesMap(context, Policy);
			// Policy-specific state names are tried first; the target is compared with each mapped
			// state in turn and only the first match decides.
			if (null != conceptualPhysicalStatesMap) {
				String privateState = conceptualPhysicalStatesMap.get(PRIVATE);
				String inWorkState = conceptualPhysicalStatesMap.get(INWORK);
				String frozenState = conceptualPhysicalStatesMap.get(FROZEN);
				String releasedState = conceptualPhysicalStatesMap.get(RELEASED);
				String obsoleteState = conceptualPhysicalStatesMap.get(OBSOLETE);

				if (Nstate.equals(inWorkState)) {
					// target state IN_WORK so forbidden states are PRIVATE / OBSOLETE
					return privateState + "," + obsoleteState;
				}
				if (Nstate.equals(frozenState)) {                    
					// target state FROZEN so forbidden states are PRIVATE / IN_WORK / OBSOLETE
					return privateState + "," + inWorkState + "," + obsoleteState;
				}
				if (Nstate.equals(releasedState)) {
					// target state RELEASED so forbidden states are PRIVATE / IN_WORK / FROZEN / OBSOLETE
					return privateState + "," + inWorkState + "," + frozenState + "," + obsoleteState;
				}
				if (Nstate.equals(obsoleteState)) {
					// target state OBSOLETE so forbidden states are PRIVATE / IN_WORK / FROZEN /RELEASED 
					return privateState + "," + inWorkState + "," + frozenState + "," + releasedState;
				}
				if (Nstate.equals(privateState))  {
					// target state PRIVATE so no state is forbidden
					return "NoState";
				}
			}
			//any other case fallback is the old way (using default conceptual states)
			if (Nstate.equals("IN_WORK"))
			{
				// target state IN_WORK so forbidden states are PRIVATE / OBSOLETE
				// + removed for FL context
				return "REMOVED,PRIVATE,OBSOLETE";
			}else if (Nstate.equals("FROZEN"))
			{
				// target state FROZEN so forbidden states are PRIVATE / IN_WORK / OBSOLETE
				// + removed for FL context
				return "REMOVED,PRIVATE,IN_WORK,OBSOLETE";
			}else if (Nstate.equals("RELEASED"))
			{
				// target state RELEASED so forbidden states are PRIVATE / IN_WORK / FROZEN / OBSOLETE
				// + removed for FL context
				return "REMOVED,PRIVATE,IN_WORK,FROZEN,OBSOLETE";
			}else if (Nstate.equals("OBSOLETE"))
			{
				// target state OBSOLETE so forbidden states are PRIVATE / IN_WORK / FROZEN /RELEASED 
				// + removed for FL context
				return "REMOVED,PRIVATE,IN_WORK,FROZEN,RELEASED";
			}
		// An unrecognised target state yields an empty list, so no sheet can match and nothing is
		// rejected.
		return _empty_str;
	}

	/**
	 * Synchronized because both static maps are created lazily and filled on cache misses. Returns
	 * null if the policy query fails, which makes the caller fall back to the default state names.
	 */
	private static synchronized Map<String, String> getConceptualPhysicalStatesMap(Context context, String Policy) {
		try {
			Map<String, String> lifeCycleMapping = null;
			Map<String, String> singlePolicyState = null;
			if (_ConceptualPhysicalStatesMap == null) {
				_ConceptualPhysicalStatesMap = new HashMap();
			}
			if (_PolicyStatesMap == null) {
				_PolicyStatesMap = new HashMap();
			}
			singlePolicyState = _PolicyStatesMap.get(Policy);
			if (singlePolicyState == null) {
				// Reads the five baseline-mapped state properties of the policy in one call; the
				// returned map is keyed by the same select strings used as constants.
				lifeCycleMapping = MQLCommand.execWithBind(context, PRINTPOL_NOSELECT, new String[] { Policy }, new String[] { PRIVATE, INWORK, FROZEN, RELEASED, OBSOLETE });

				// each policy gets its own map so cached policies are not overwritten
				_ConceptualPhysicalStatesMap = new HashMap();

				_ConceptualPhysicalStatesMap.put(PRIVATE, lifeCycleMapping.get(PRIVATE));

				_ConceptualPhysicalStatesMap.put(INWORK, lifeCycleMapping.get(INWORK));

				_ConceptualPhysicalStatesMap.put(FROZEN, lifeCycleMapping.get(FROZEN));

				_ConceptualPhysicalStatesMap.put(RELEASED, lifeCycleMapping.get(RELEASED));

				_ConceptualPhysicalStatesMap.put(OBSOLETE, lifeCycleMapping.get(OBSOLETE));

				// A new map is stored for each policy so that later lookups of another policy do
				// not alter entries already cached.
				_PolicyStatesMap.put(Policy, _ConceptualPhysicalStatesMap);
				singlePolicyState = _ConceptualPhysicalStatesMap;
			}
			return singlePolicyState;
		} catch (Exception e) {
			_log.catching(e);
			e.printStackTrace(System.out);
		}
		return null;
	}
	/**
	 * sendNotice Send Notice for any entity whose state is conflicting with state of parent entity.
	 */
	private void sendNotice(Context paramContext, String fromObject, String messageKey, String impactedEntities) {
		try {
			_log.debug("ImpactedEntities     = {}", impactedEntities);
			// The notice template and the generic trailer come from the same resource bundle in
			// the session locale.
			String strNoticeMessage = EnoviaResourceBundle.getProperty(paramContext, "emxVPLMAdministrationStringResource", paramContext.getSession().getLocale(), messageKey);

			String strGenericMessage = EnoviaResourceBundle.getProperty(paramContext, "emxVPLMAdministrationStringResource", paramContext.getSession().getLocale(), "OOTBParameterization.LifecycleTransitionCheck.Notice.GenericMessage");

			// The "{0}" placeholder is filled with the readable description of the object being
			// transitioned, and the list of sheets follows on its own lines.
			strNoticeMessage = strNoticeMessage.replace("{0}", getObjDesc(paramContext, fromObject));
			strNoticeMessage = strNoticeMessage + "\n" + impactedEntities;

			strNoticeMessage = strNoticeMessage + "\n" + strGenericMessage;
			_log.debug("Sent notice : {}", strNoticeMessage);
			MqlUtil.mqlCommand(paramContext, "notice $1", new String[] { strNoticeMessage });
		} catch (Exception e) {
			// Failures are only logged, so a missing message never changes the rejection already
			// decided by the caller.
			_log.catching(e);
		}
	}

	/**
	 * Builds a readable label of display name plus revision, returning an empty string when the
	 * query gives nothing or throws a MatrixException.
	 */
	private String getObjDesc(Context paramContext, String busId) {
		String objDesc = "";
		try {
			String separator = "|";
			String typeSelect = "type.kindOf";
			String nameSelect = "name";
			String revSelect = "revision";
			String vNameSelect = "attribute[" + PropertyUtil.getSchemaProperty(paramContext, "attribute_PLMEntity.V_Name") + "]";
			String titleSelect = "attribute[" + PropertyUtil.getSchemaProperty(paramContext, "attribute_Title") + "]";

			String strCmd = "print bus $1 select $2 $3 $4 $5 $6 dump $7";

			// Output is five values joined by "|": kind of type, name, revision, V_Name attribute
			// and Title attribute.
			String result = MqlUtil.mqlCommand(paramContext, strCmd, new String[] { busId, typeSelect, nameSelect, revSelect, vNameSelect, titleSelect, separator });

			if ((result != null) && (!result.isEmpty())) {
				String type = _empty_str;
				String name = _empty_str;
				String revision = _empty_str;
				String vname = _empty_str;
				String title = _empty_str;

				int sepPos = result.trim().indexOf(separator);
				if (sepPos != -1) {
					int sepPos2 = result.indexOf(separator, sepPos + 1);
					int sepPos3 = result.indexOf(separator, sepPos2 + 1);
					int sepPos4 = result.indexOf(separator, sepPos3 + 1);
					type = result.substring(0, sepPos);
					name = result.substring(sepPos + 1, sepPos2);
					revision = result.substring(sepPos2 + 1, sepPos3);
					vname = result.substring(sepPos3 + 1, sepPos4);
					title = result.substring(sepPos4 + 1);

					// For a kind of PLMEntity the V_Name attribute is shown, otherwise the Title;
					// either falls back to the name when empty. For example V_Name "Bracket" and
					// revision "A.1" give "Bracket A.1".
					if (type.indexOf("PLMEntity") != -1) {
						if (vname.equals(_empty_str))
							return name + " " + revision;
						return vname + " " + revision;
					}
					if (title.equals(_empty_str))
						return name + " " + revision;
					return title + " " + revision;
				}
			}
		}
		catch (MatrixException e) {
		}
		return objDesc;
	}

	/**
	 * Opens the modeler session from the context, takes its core access and closes the session
	 * again; returns null when the context has no session.
	 */
	private static PLMCoreAccess getCoreAccess(Context context)
	throws Exception {
		PLMCoreAccess access = null;
		PLMCoreModelerSession session =	PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
		if (session != null) {
			session.openSession();
			access = (PLMCoreAccess) session.getVPLMAccess();
			session.closeSession(true);
		}
		return access;
	}
	/**
	 * Runs the property lookup in its own transaction, committing on success and aborting then
	 * rethrowing on failure; only the first result row is turned into an entity, and null is
	 * returned when there are no rows.
	 */
	private static PLMxEntityDef getPLMxEntityDef(Context context, String physicalid) throws Exception {
		assert(physicalid != null);

		ContextUtil.startTransaction(context, false);
		PLMxJResultSet properties = null;
		try {
			PLMCoreAccess access = getCoreAccess(context);
			properties = access.getProperties(physicalid);
			ContextUtil.commitTransaction(context);
		} catch(Exception e) 
		{
			ContextUtil.abortTransaction(context);
			throw e;
		}

		if(properties != null && properties.next()) {
			return properties.extractEntityFromRow();
		}

		return null;
	}

	/**
	 * Returns null for any entity that is not a reference, which the caller treats as having no
	 * attached sheets.
	 */
	private static PLMxReferenceEntity getPLMReferenceEntity(Context context, String physicalid) throws Exception
	{
		PLMxEntityDef definition = getPLMxEntityDef(context, physicalid);
		if(definition instanceof PLMxReferenceEntity) {
			return ((PLMxReferenceEntity)definition);
		}
		return null;//unsupported type
	}

	/**
	 * Loads the layout navigation modeler by implementation class name through the session,
	 * opening and closing it around the call; returns null without a session.
	 */
	private static ICATDifLayoutNav getLayoutNavModeler(Context context) throws Exception
	{
		ICATDifLayoutNav layoutNav = null;
		PLMCoreModelerSession session = PLMCoreModelerSession
		.getPLMCoreModelerSessionFromContext(context);
		if (session != null) {
			session.openSession();
			layoutNav = (ICATDifLayoutNav) session.getModeler("com.lanvebex.catia.difModelerNav.implementation.CATDifLayoutNav");
			session.closeSession(true);
		}
		return layoutNav;

	}

	/**
	 * Builds the PLM id from type, physical, logical and major ids; when the database type has no
	 * PLM type, the prefix returned for the type is prepended to the raw type name instead.
	 */
	private static String getPLMID(Context context, String physicalId) throws FrameworkException {
		String[] infos = mqlPrintBusSelects(context, physicalId, "type", "physicalid", "logicalid", "majorid");
		String type = infos[0];
		String plmType = PLMDictionaryServices.getPLMTypeFromM1Type(context, type);
		return PLMIDService.convertToPLMID(plmType != null ? plmType : PLMDictionaryServices.getUnicornPrefixForType(context, type) + type, infos[1], infos[2], infos[3]).toPLMQLFormat();
	}

	private static String[] mqlPrintBusSelects(Context context, String busName, String... selects) throws FrameworkException {
		return mqlPrintSelect(context, "bus", busName, selects);
	}

	/**
	 * Binds the object name as $1, each select as $2 onward and the "|" delimiter as the last
	 * parameter. With four selects, parameters is 6 and the command reads "print bus $1 select  $2
	 * $3 $4 $5 dump $6".
	 */
	private static String[] mqlPrintSelect(Context context,String type, String name, String... selects) throws FrameworkException {    
		int parameters = selects.length +2;
		String mql[] = new String[parameters];
		mql[0] = name;
		StringBuilder sb = new StringBuilder();
		sb.append("print ");
		sb.append(type);
		sb.append(" $1 select ");
		for(int i=2;i<parameters;++i)
		{
			sb.append(" $");
			sb.append(i);
			mql[i-1]=selects[i-2];
		}
		sb.append(" dump $");
		sb.append(parameters);

		mql[parameters-1] = "|";//mql output delimiter
		String output = MqlUtil.mqlCommand(context, sb.toString(),mql).trim();
		// Empty output returns null instead of an array, and the split keeps the selects in the
		// order they were passed.
		if(output != null && !output.isEmpty())
		{
			return PIPE_SPLITTER.split(output);  
		}
		return null;
	}

}

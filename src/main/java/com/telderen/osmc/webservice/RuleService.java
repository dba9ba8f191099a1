/*
 * Queues Rule service requests for the logged-in user: fetch all rule sets, switch the active rule
 * set, or turn rules off. Each call wraps the user id in a RulesUser and encodes it with
 * getBinaryObject, passing the logged-in user's isFacadeAbleToHandleDescriptorVersions() flag and
 * 0. A rule set reference is encoded the same way before it is sent.
 */
package com.telderen.osmc.webservice;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.WebService;
import com.jalnoren.osmc.Constants.ServiceCallPriority;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.rule.RulesUser;

public class RuleService {
	public static void getAllRuleSets(WebService.Listener listener, RulesUser user) {
		// A null user means the logged-in user. A RulesUser supplied by the caller is encoded as
		// given, whatever id it holds.
		if (user == null) {
			user = new RulesUser();
			user.setUserId(LocalUser.getLoggedInUser().getSymphoniaUserId());
		}
		RulesUser.Binary binaryUser = (RulesUser.Binary)user.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);
		
		// Runs at High priority. Unlike deactivateRules and setActiveRuleSet, the final flag is
		// false.
		WebService.AddRequest(WebService.ServiceCallbackID.GetAllRuleSets,
				WebService.ServiceID.Rule,
				"getAllRuleSets",
				new WebService.Parameter[]{ new WebService.Parameter("user", binaryUser) },
				listener,
				true, 
				null, // listenerTag
				"RetrievingAllRuleSets",
				ServiceCallPriority.High,
                true,
                false);
	}

	
	public static void deactivateRules(WebService.Listener listener) {
		// Always builds a fresh RulesUser for the logged-in user; no caller-supplied user is
		// accepted here.
		RulesUser rulesUser = new RulesUser();
		rulesUser.setUserId(LocalUser.getLoggedInUser().getSymphoniaUserId());
		RulesUser.Binary binaryUser = (RulesUser.Binary)rulesUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

		WebService.AddRequest(WebService.ServiceCallbackID.DeactivateRules,
				WebService.ServiceID.Rule,
				"deactivateRules",
				new WebService.Parameter[]{ new WebService.Parameter("user", binaryUser) },
				listener,
				true, 
				null, // listenerTag
				"DeactivatingRules",
				ServiceCallPriority.Medium,
                true,
                true);

	}
	
	public static void setActiveRuleSet(WebService.Listener listener, RuleSetRef ruleSetRef) {
	
		// A null reference means no rule set. The request then goes out through deactivateRules
		// and carries the DeactivateRules callback ID rather than SetActiveRuleSet.
		if (ruleSetRef == null) {
			deactivateRules(listener);
		}
		else {
			// The reference is encoded for sending, but the original ruleSetRef object, not its
			// binary form, becomes the listener tag.
			RuleSetRef.Binary binaryRuleSetRef = (RuleSetRef.Binary)ruleSetRef.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

			RulesUser rulesUser = new RulesUser();
			rulesUser.setUserId(LocalUser.getLoggedInUser().getSymphoniaUserId());
			RulesUser.Binary binaryUser = (RulesUser.Binary)rulesUser.getBinaryObject(LocalUser.getLoggedInUser().isFacadeAbleToHandleDescriptorVersions(), 0);

			WebService.AddRequest(WebService.ServiceCallbackID.SetActiveRuleSet,
					WebService.ServiceID.Rule,
					"setActiveRuleSet",
					new WebService.Parameter[]{ new WebService.Parameter("user", binaryUser),
									 new WebService.Parameter("ruleSet", binaryRuleSetRef) },
					listener,
					true, 
					ruleSetRef, // listenerTag
					"SettingActiveRuleSet",
					ServiceCallPriority.Medium,
                    true,
                    true);
		}
	}
}

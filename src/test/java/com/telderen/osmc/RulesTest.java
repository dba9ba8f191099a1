/*
 * Checks choosing a rule set in SelectRuleDialog, which is opened from a Settings row. The choice
 * is sent to the server, and a newly opened dialog marks it. Rows are read inside waitFor because
 * the dialog's list fills only after the server answers. active() reads what the server holds.
 */
package com.telderen.osmc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.telderen.osmc.Activities.SettingsActivity;
import com.telderen.osmc.Dialogs.SelectRuleDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;


@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest
{
	private static SelectRuleDialog open(SettingsActivity settings)
	{
		TestApp.clickRow(settings, R.string.RuleListTab);
		return TestApp.next(settings, SelectRuleDialog.class);
	}

	/** Waits until the dialog's rows are the expected ones, the checked row marked with "*". */
	private static void assertRows(String expected, SelectRuleDialog dialog)
	{
		TestApp.waitFor("the rows " + expected, () -> {
			List<String> rows = new ArrayList<String>();
			ListAdapter adapter = dialog.getListAdapter();
			for (int i = 0; i < adapter.getCount(); i++)
				rows.add(TestApp.rows(dialog, R.id.RULE).get(i)
						+ (((RadioButton) adapter.getView(i, null, dialog.getListView()).findViewById(R.id.Favorite)).isChecked() ? "*" : ""));
			return expected.equals(rows.toString());
		});
	}

	/** The stand-in's active rule set of alice, or "none". */
	private String active()
	{
		// Returns the id of the first active rule set, or "none" when no set is active, which is
		// the state the "No rule set" row leads to.
		for (RuleSetRef r : server.getUser("alice@example.com").ruleSets)
			if (r.isActive())
				return r.getId();
		return "none";
	}

	@Test
	public void choosingARuleSetOrNoneSetsItAndTheDialogMarksIt()
	{
		SettingsActivity settings = TestApp.openSettings(TestApp.loginProfessional(server));
		SelectRuleDialog rules = open(settings);
		assertRows("[In the office*, Out of office, No rule set]", rules);
		// A click closes the dialog at once, while the change reaches the server only later, hence
		// the wait.
		shadowOf(rules.getListView()).performItemClick(1);
		assertTrue(rules.isFinishing());
		TestApp.waitFor("r2 active", () -> active().equals("r2"));
		assertRows("[In the office, Out of office*, No rule set]", open(settings));

		shadowOf(open(settings).getListView()).performItemClick(2);
		TestApp.waitFor("no rule set active", () -> active().equals("none"));
		assertRows("[In the office, Out of office, No rule set*]", open(settings));
	}

	@Test
	public void aClosedRuleDialogNoLongerFollowsTheList()
	{
		SettingsActivity settings = TestApp.openSettings(TestApp.loginProfessional(server));
		SelectRuleDialog closed = open(settings);
		shadowOf(closed.getListView()).performItemClick(1);
		// The first dialog is destroyed before the server's answer arrives. Afterwards a new
		// dialog marks r2, while the destroyed one still shows the choice it had when it opened.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(closed);
		TestApp.waitFor("r2 active", () -> active().equals("r2"));
		assertRows("[In the office, Out of office*, No rule set]", open(settings));
		assertRows("[In the office*, Out of office, No rule set]", closed);
	}
}

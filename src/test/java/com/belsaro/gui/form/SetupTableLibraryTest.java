/*
 * Checks that the combos of one ConfigForm list a table as soon as it is saved from an editor or
 * imported from an .lbb file, and drop it once it is deleted in TablesDialog; these are SETUP's
 * own combo and those of its editor tabs. combosOffering counts how often a name appears across
 * every combo found by a recursive walk of the form's components. That count is why one table is
 * expected in one combo or in two.
 */
package com.belsaro.gui.form;

import static com.belsaro.gui.form.SetupTesting.*;
import static org.junit.Assert.assertEquals;

import com.belsaro.binary.LoadBinary;
import com.belsaro.binary.LoadBinaryTest;
import com.belsaro.gui.dialogs.TablesDialog;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SetupTableLibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LeaderBuilder leaderBuilder;
	private ConfigForm form;

	@BeforeClass
	public static void home() throws Exception {
		tempHome();
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	/**
	 * Walks depth first and adds each match before descending into it, so nested components are
	 * found too; the list passed in is filled and returned.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				all((Container) child, type, found);
		}
		return found;
	}

	/** how many combos of SETUP (its own and those of the editor tabs) offer the table */
	private int combosOffering(String name) {
		// A combo that lists the name twice counts twice; if no combo lists it, the result is 0.
		int n = 0;
		for (JComboBox<?> combo : all(form, JComboBox.class, new ArrayList<JComboBox>())) {
			ListModel<?> m = combo.getModel();
			for (int i = 0; i < m.getSize(); i++)
				if (name.equals(m.getElementAt(i)))
					n++;
		}
		return n;
	}

	@Test
	public void savedImportedAndDeletedTablesShowAtOnceInEveryCombo() throws Exception {
		edt(() -> {
			leaderBuilder = new LeaderBuilder();
			form = new ConfigForm(leaderBuilder);
		});

		// USER PROPERTIES > Save to file, name "b-night"
		JButton save = field(field(form, "userStatusForm"), "jButton2");
		SwingUtilities.invokeLater(save::doClick);
		answer("b-night", JOptionPane.OK_OPTION);
		// Waiting until no option pane shows makes sure the name dialog has closed before the
		// combos are counted.
		waitFor(() -> pane() == null);
		assertEquals(2, combosOffering("b-night"));   // SETUP's and the editor's

		// SETUP > Import table
		LoadBinary.getInstance().saveData(LoadBinaryTest.lbb(tmp.newFile("t.lbb"),
				new Object[] {6, "b-reset", LoadBinaryTest.table(64, 1)},
				new Object[] {7, "b-dst", LoadBinaryTest.table(20, 2)},
				new Object[] {1, "b-language", LoadBinaryTest.table(1300, 3)}));
		// An empty round on the event thread lets updates from the import reach the combos before
		// they are counted.
		edt(() -> { });
		assertEquals(1, combosOffering("b-reset"));
		assertEquals(1, combosOffering("b-dst"));
		assertEquals(2, combosOffering("b-language"));   // first and second language

		// SETUP > Delete table
		final ResourceBundle bundle = ResourceBundle.getBundle("com/belsaro/gui/form/Bundle");
		edt(() -> {
			TablesDialog dialog = new TablesDialog(leaderBuilder, false);
			// The first combo picks the table kind by its localized label, and the first list
			// selects b-night. The button whose text matches DELETE_TABLE is then clicked, all on
			// the event thread.
			all(dialog.getContentPane(), JComboBox.class, new ArrayList<JComboBox>()).get(0)
					.setSelectedItem(bundle.getString("USER_PROPERTIES"));
			all(dialog.getContentPane(), JList.class, new ArrayList<JList>()).get(0).setSelectedValue("b-night", false);
			for (AbstractButton b : all(dialog.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>()))
				if (bundle.getString("DELETE_TABLE").equals(b.getText()))
					b.doClick();
		});
		// b-night leaves both combos while the imported b-reset stays.
		assertEquals(0, combosOffering("b-night"));
		assertEquals(1, combosOffering("b-reset"));
	}
}

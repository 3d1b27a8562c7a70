/*
 * Shows a panel holding a single centred heading, "Leader Builder", in a bold 36-point version of
 * the label's default font.
 */
package com.belsaro.gui.form;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The HOME tab: the program's name.
 */
public class MainForm extends javax.swing.JPanel {

	public MainForm() {
		initComponents();
	}

	private void initComponents() {
		jTitleLabel = new JLabel();

		setLayout(new BorderLayout());

		// deriveFont keeps the look-and-feel's font family and changes only the style and size.
		jTitleLabel.setFont(jTitleLabel.getFont().deriveFont(Font.BOLD, 36.0f));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setText("Leader Builder");
		add(jTitleLabel, BorderLayout.CENTER);
	}

	// Variables declaration
	private JLabel jTitleLabel;
	// End of variables declaration
}

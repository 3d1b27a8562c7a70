/*
 * Builds a small fixed-size dialog with a message label on top, a 0 to 100 progress bar in the
 * centre and a Cancel button below. Cancel is the only user action, and it goes to the listener
 * passed at construction. Callers such as LockForm show the dialog, push text with setMessage and
 * percentages with updatProgress, then dispose it themselves when the work ends.
 */
package com.belsaro.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** Wait dialog shown during device work: a message, a progress bar and Cancel */
public class FormWaitDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private FormWaitDialogInterface listener;

	private JLabel jMessageLabel;
	private JProgressBar jProgressBar;
	private JButton jCancelButton;

	public FormWaitDialog(Frame owner, FormWaitDialogInterface l) {
		this(owner, l, false);
	}

	public FormWaitDialog(Frame owner, FormWaitDialogInterface l, boolean modal) {
		super(owner, "Leader Builder", modal);
		listener = l;
		initComponents();
	}

	private void initComponents() {
		// The title-bar close button is ignored, so the dialog goes away only when its owner
		// disposes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		JPanel jPanel1 = new JPanel(new BorderLayout(8, 8));
		jPanel1.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		// A single space keeps the label at its full height before the first message arrives.
		jMessageLabel = new JLabel(" ");
		jMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel1.add(jMessageLabel, BorderLayout.NORTH);

		// The bar's range is 0 to 100, so updatProgress expects a percentage and not a raw byte or
		// step count.
		jProgressBar = new JProgressBar(0, 100);
		jProgressBar.setStringPainted(true);
		jPanel1.add(jProgressBar, BorderLayout.CENTER);

		jCancelButton = new JButton("Cancel");
		jCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCancelButtonActionPerformed(evt);
			}
		});
		JPanel jPanel2 = new JPanel();
		jPanel2.add(jCancelButton);
		jPanel1.add(jPanel2, BorderLayout.SOUTH);

		getContentPane().add(jPanel1, BorderLayout.CENTER);
		setSize(320, 140);
	}

	private void jCancelButtonActionPerformed(ActionEvent evt) {
		// Without a listener, Cancel does nothing.
		if (listener != null)
			listener.cancel();
	}

	/** Shows message; may be called from any thread */
	public void setMessage(final String message) {
		// Label changes belong on the event thread. From any other thread the update is queued
		// with invokeLater, so the text appears a little later and in call order.
		if (SwingUtilities.isEventDispatchThread()) {
			jMessageLabel.setText(message);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					jMessageLabel.setText(message);
				}
			});
		}
	}

	/** Progress in percent, 0..100 */
	public void updatProgress(int percent) {
		jProgressBar.setValue(percent);
	}
}

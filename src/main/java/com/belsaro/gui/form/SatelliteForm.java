/*
 * Lets the user program a satellite with eight inputs and eight outputs, each chosen by a check
 * box. A click on Program copies the check boxes into boolean arrays and opens a wait dialog
 * centred over the owner. It then starts a background Task thread that calls
 * LeaderProtocol.programSatellite. The Task sends its result back to the Swing event thread, which
 * beeps, disposes the wait dialog and shows the answer text. The waitDialog field is shared
 * between the click handler and that event-thread callback.
 */
package com.belsaro.gui.form;

import com.belsaro.app.Language;
import com.belsaro.gui.FormWaitDialog;
import com.belsaro.gui.FormWaitDialogInterface;
import com.belsaro.leader.LeaderDirectPacket;
import com.belsaro.leader.LeaderProtocol;
import com.belsaro.leader.LeaderProtocolInterface;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SatelliteForm extends javax.swing.JPanel implements FormWaitDialogInterface
{
	/**
	 * The frame that the wait dialog belongs to and is centred over; the task also forwards serial
	 * error codes to it.
	 */
	private LeaderBuilder _owner = null;
	/**
	 * Set by each Program click and cleared on the event thread once the task's answer arrives.
	 */
	private FormWaitDialog waitDialog = null;
	private Task task;
	private JCheckBox[] inputs;
	private JCheckBox[] outputs;

	/** Creates new form SatelliteForm */
	public SatelliteForm(LeaderBuilder owner)
	{
		initComponents();
		_owner = owner;
	}

	private void jProgramButtonActionPerformed(ActionEvent evt)
	{
		// The selections are copied here on the event thread, so the worker thread reads plain
		// arrays and never touches the Swing check boxes.
		boolean[] in = new boolean[inputs.length];
		boolean[] out = new boolean[outputs.length];
		for(int i=0; i<inputs.length; i++)
			in[i] = inputs[i].isSelected();
		for(int i=0; i<outputs.length; i++)
			out[i] = outputs[i].isSelected();

		// A single space, not an empty string, clears the old answer while the label keeps its row
		// height.
		jResultLabel.setText( " " );
		waitDialog = new FormWaitDialog( _owner, this );

		Rectangle rect = _owner.getBounds();
		Dimension dimension = rect.getSize();

		// Centring offset inside the owner: for an 800x600 owner and a 300x100 dialog, x = 250 and
		// y = 250, which are added to the owner's screen position.
		int x = (int)((dimension.getWidth() - waitDialog.getWidth())/2);
		int y = (int)((dimension.getHeight() - waitDialog.getHeight())/2);

		waitDialog.setLocation( rect.getLocation().x + x, rect.getLocation().y + y );
		waitDialog.setVisible( true );

		// The task receives the copied arrays. A later click builds new arrays and a new task, and
		// it overwrites task and waitDialog.
		task = new Task( in, out );
		task.setPriority(Thread.MIN_PRIORITY);
		task.start();
	}

	/**
	 * Runs the programming call off the event thread and acts as its own protocol listener. Of the
	 * callbacks, only serialError does anything; it passes the code to the owner.
	 */
	private class Task extends Thread implements LeaderProtocolInterface
	{
		private boolean[] in;
		private boolean[] out;

		public Task(boolean[] in, boolean[] out)
		{
			this.in = in;
			this.out = out;
		}

		public void run()
		{
			// The task passes itself in, so the protocol's callbacks reach the methods below.
			LeaderProtocol leaderProtocol = LeaderProtocol.getInstance( this );
			LeaderDirectPacket packet = null;

			try
			{
				packet = leaderProtocol.programSatellite( in, out );
			}
			catch(Exception ex)
			{
				// A failed call leaves packet null, so the user sees the same message as when the
				// device does not answer.
				ex.printStackTrace();
			}

			final String answer;
			// There are three outcomes: no packet means no answer, an error packet shows its own
			// text, and anything else counts as done.
			if(packet == null)
				answer = Language.getString("DEVICE_NOT_ANSWER");
			else if(packet.isError())
				answer = packet.getErrorString();
			else
				answer = Language.getString("DONE");

			// The dialog and label belong to Swing, so they are updated on the event thread and
			// not in this worker thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					Toolkit.getDefaultToolkit().beep();
					waitDialog.dispose();
					waitDialog = null;
					jResultLabel.setText( answer );
				}
			});
		}

		public void serialWaitCode()
		{ }

		public void serialWarning(int warning)
		{ }

		public void serialError(int code)
		{ _owner.serialError( code ); }

		public void serialStartRead(double total)
		{ }

		public void serialStartWrite(double total)
		{ }

		public void serialPortProgress(double current, double total)
		{ }
	}

	public void cancel()
	{
		LeaderProtocol.getInstance();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		GridBagConstraints gridBagConstraints;

		jInputPanel = new JPanel();
		jOutputPanel = new JPanel();
		jProgramButton = new JButton();
		jResultLabel = new JLabel();
		// There are eight boxes per side, matching the eight-row GridLayouts below. Index i maps
		// to position i in the arrays sent to the device and is labelled i + 1.
		inputs = new JCheckBox[8];
		outputs = new JCheckBox[8];

		setLayout(new GridBagLayout());

		jInputPanel.setBorder(BorderFactory.createTitledBorder(Language.getString("INPUTS")));
		jInputPanel.setLayout(new GridLayout(8, 1));
		jOutputPanel.setBorder(BorderFactory.createTitledBorder(Language.getString("OUTPUTS")));
		jOutputPanel.setLayout(new GridLayout(8, 1));
		for(int i=0; i<8; i++)
		{
			inputs[i] = new JCheckBox("" + (i + 1));
			jInputPanel.add(inputs[i]);
			outputs[i] = new JCheckBox("" + (i + 1));
			jOutputPanel.add(outputs[i]);
		}

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The extra 80 pixels of internal width keep each titled panel wider than its narrow check
		// boxes.
		gridBagConstraints.ipadx = 80;
		gridBagConstraints.insets = new Insets(10, 10, 5, 5);
		add(jInputPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.ipadx = 80;
		gridBagConstraints.insets = new Insets(10, 5, 5, 10);
		add(jOutputPanel, gridBagConstraints);

		jProgramButton.setText(Language.getString("PROGRAM"));
		jProgramButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jProgramButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 5, 5);
		add(jProgramButton, gridBagConstraints);

		jResultLabel.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		// The result label spans both columns and takes all spare space, so the panels and button
		// stay packed at the top left.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 10, 10, 10);
		add(jResultLabel, gridBagConstraints);
	}

	private JPanel jInputPanel;
	private JPanel jOutputPanel;
	private JButton jProgramButton;
	private JLabel jResultLabel;
}

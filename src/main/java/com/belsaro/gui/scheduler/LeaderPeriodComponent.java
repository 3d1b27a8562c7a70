/*
 * Draws one time period as a rounded block in its colour, with its start-end time and, if there is
 * room, its title. A left click passes the appointment and click count to the PeriodListener. The
 * platform's popup gesture opens an Edit/Delete menu that calls the same listener. Until
 * setAppointmentListener is called, clicks and the menu do nothing.
 */
package com.belsaro.gui.scheduler;

import com.belsaro.app.Constants;
import com.belsaro.app.Language;
import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.components.AbstractAppointmentComponent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.joda.time.LocalTime;

/**
 * Block of a time period on its day column, in the period's colour. A click tells the listener
 * (with the click count); the popup menu offers Edit and Delete.
 */
public class LeaderPeriodComponent extends AbstractAppointmentComponent {

	/**
	 * Null until set; every mouse action checks this first, so the block stays inert without it.
	 */
	private PeriodListener _appointmentListener;

	public LeaderPeriodComponent(Appointment appointment) {
		super(appointment);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && _appointmentListener != null)
					_appointmentListener.handleClick(getAppointment(), e.getClickCount());
			}

			// The popup check runs on both press and release because the popup trigger comes on
			// press on some platforms and on release on others.
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	public void setAppointmentListener(PeriodListener appointmentListener) {
		_appointmentListener = appointmentListener;
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger() || _appointmentListener == null)
			return;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem edit = new JMenuItem(Language.getString("EDIT"));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_appointmentListener.handleEdit(getAppointment());
			}
		});
		menu.add(edit);
		JMenuItem delete = new JMenuItem(Language.getString("DELETE"));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_appointmentListener.handleDelete(getAppointment());
			}
		});
		menu.add(delete);
		menu.show(this, e.getX(), e.getY());
	}

	@Override
	protected void paintComponent(Graphics g) {
		Appointment appointment = getAppointment();
		// Appointments other than LeaderPeriod fall back to green.
		Color color = appointment instanceof LeaderPeriod ? ((LeaderPeriod) appointment).getColor() : Color.GREEN;
		g.setColor(color);
		// Width and height minus one keep the right and bottom edges of the outline inside the
		// component.
		g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);
		g.setColor(color.darker().darker());
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 6, 6);

		LocalTime start = appointment.getTime();
		// The end is the start plus the duration in whole minutes; for example, 08:00 with 90
		// minutes prints "08:00-09:30".
		LocalTime end = start.plus(appointment.getDuration().toStandardMinutes());
		// An end equal to Constants.H24 is written as 24:00, which the HH:mm pattern cannot
		// produce.
		String text = start.toString("HH:mm") + "-" + (end.equals(Constants.H24) ? "24:00" : end.toString("HH:mm"));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.BLACK);
		g.drawString(text, 3, fm.getAscent() + 1);
		String title = appointment.getTitle();
		// The title goes on a second line, and only when the block is taller than two text lines;
		// otherwise it would be clipped.
		if (title != null && title.length() > 0 && getHeight() > 2 * fm.getHeight())
			g.drawString(title, 3, fm.getHeight() + fm.getAscent() + 1);
	}
}

// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler.components;

import com.thirdnf.resourceScheduler.Appointment;

import javax.swing.JComponent;

/** The block of an appointment on the schedule. */
public abstract class AbstractAppointmentComponent extends JComponent {

	private final Appointment appointment;

	public AbstractAppointmentComponent(Appointment appointment) {
		this.appointment = appointment;
	}

	public Appointment getAppointment() {
		return appointment;
	}
}

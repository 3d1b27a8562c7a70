// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.joda.time.LocalTime;

/**
 * The data a Scheduler shows: the resources (columns) and appointments of each time period,
 * and the hours the day runs over. Every fire makes the schedules showing it rebuild.
 */
public abstract class AbstractScheduleModel {

	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	public abstract void visitAppointments(AppointmentVisitor visitor, int period);

	public abstract void visitResources(ResourceVisitor visitor, int period);

	public abstract LocalTime getStartTime();

	public abstract LocalTime getEndTime();

	void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	private void fireChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
			l.stateChanged(e);
	}

	protected void fireResourceAdded(Resource resource, int period, int index) {
		fireChanged();
	}

	protected void fireResourceRemoved(Resource resource, int period) {
		fireChanged();
	}

	protected void fireResourceUpdated(Resource resource) {
		fireChanged();
	}

	protected void fireAppointmentAdded(Appointment appointment) {
		fireChanged();
	}

	protected void fireAppointmentUpdated(Appointment appointment) {
		fireChanged();
	}

	protected void fireAppointmentRemoved(Appointment appointment) {
		fireChanged();
	}

	protected void fireAppointmentRemovedAll() {
		fireChanged();
	}
}

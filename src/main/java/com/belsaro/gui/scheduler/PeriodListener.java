/*
 * Callbacks taking an Appointment to edit, delete, or click it at y.
 */
package com.belsaro.gui.scheduler;

import com.thirdnf.resourceScheduler.Appointment;

public interface PeriodListener {

	void	handleEdit(Appointment appt);
	void	handleDelete(Appointment appt);
	void	handleClick(Appointment appt, int y);

}

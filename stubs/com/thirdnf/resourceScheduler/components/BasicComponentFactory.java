// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler.components;

import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.Resource;

/** Makes the components a Scheduler shows for its resources and appointments. */
public abstract class BasicComponentFactory {

	public abstract AbstractResourceComponent makeResourceComponent(Resource resource);

	public abstract AbstractAppointmentComponent makeAppointmentComponent(Appointment appointment);
}

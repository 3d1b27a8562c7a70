/*
 * Builds the scheduler's resource and appointment components as the Leader subclasses and attaches
 * listeners to them. Callers register a period listener and a resource listener through the
 * setters. Each make method then passes whichever listener is current to the new component.
 * Components made earlier keep what they were given, so the listeners should be set before the
 * scheduler starts building components. If a setter was never called, a component receives null.
 */
package com.belsaro.gui.scheduler;

import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.components.AbstractAppointmentComponent;
import com.thirdnf.resourceScheduler.components.AbstractResourceComponent;
import com.thirdnf.resourceScheduler.components.BasicComponentFactory;

public class LeaderComponentFactory extends BasicComponentFactory {

    /**
     * Read only when an appointment component is created, not when the setter runs.
     */
    private PeriodListener _appointmentListener;
    private ResourceListener _resourceListener;

    @Override
    public AbstractResourceComponent makeResourceComponent(Resource resource) {
        // Gets the resource listener held at this moment, which may be null.
        LeaderResourceComponent rc = new LeaderResourceComponent(resource);
        rc.setResourceListener(_resourceListener);
        return rc;
    }

    @Override
    public AbstractAppointmentComponent makeAppointmentComponent(Appointment appointment) {
        LeaderPeriodComponent pc = new LeaderPeriodComponent(appointment);
        pc.setAppointmentListener(_appointmentListener);
        return pc;
    }

    public void setAppointmentListener(PeriodListener appointmentListener) {
        _appointmentListener = appointmentListener;
    }

    public void setResourceListener(ResourceListener resourceListener) {
        _resourceListener = resourceListener;
    }
}

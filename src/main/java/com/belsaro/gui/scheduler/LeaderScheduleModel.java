/*
 * Holds the resources and appointments shown by the scheduler, split into four time periods
 * numbered 0 to 3. Each period has its own list of seven day resources, created in the static
 * block. The resource lists and the appointment list are static, so every instance shares them. An
 * instance owns only its time-exceptions form and its category cache. Every mutating method
 * changes a list first and then calls the matching fire method of the base class, so listeners see
 * the change. An appointment placed on one of the three group resources is expanded into per-day
 * copies on the matching period's resources. Categories are rebuilt from the form each time they
 * are visited.
 */
package com.belsaro.gui.scheduler;

import com.belsaro.gui.controls.TimeExceptionsModel;
import com.belsaro.gui.form.TimeExceptionsForm;
import com.thirdnf.resourceScheduler.AbstractScheduleModel;
import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.AppointmentVisitor;
import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.ResourceVisitor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

/**
 * Schedule model. Contains model data and accessors, including schedule time data.
 */
public class LeaderScheduleModel extends AbstractScheduleModel {


    /**
     * Boxed so that addResource and deleteResource can compare with equals. visitResources unboxes
     * them and compares with ==.
     */
    public static final Integer TP[] = {0, 1, 2, 3};
    /**
     * These three group markers are tested by identity in addAppointment. The static block never
     * puts them in a period list, so an appointment placed on one of them is stored only as
     * per-day copies.
     */
    public static final LeaderResource LUN_VEN = new LeaderResource(8, java.awt.Color.WHITE);
    public static final LeaderResource LUN_DOM = new LeaderResource(9, java.awt.Color.WHITE);
    public static final LeaderResource SAB_DOM = new LeaderResource(10,java.awt.Color.WHITE);

    private static final List<Resource> TP01Resources = new ArrayList<Resource>();
    private static final List<Resource> TP02Resources = new ArrayList<Resource>();
    private static final List<Resource> TP03Resources = new ArrayList<Resource>();
    private static final List<Resource> TP04Resources = new ArrayList<Resource>();
    private static final List<Appointment> Appointments = new ArrayList<Appointment>();
    /**
     * getTimePeriod relies on these colours to tell periods apart, so the four values must stay
     * distinct.
     */
    private static final java.awt.Color TP01Color = new java.awt.Color(66, 151, 12, 200);
    private static final java.awt.Color TP02Color = java.awt.Color.YELLOW;
    private static final java.awt.Color TP03Color = java.awt.Color.GREEN;
    private static final java.awt.Color TP04Color = java.awt.Color.MAGENTA;
    /**
     * Built from a title, so its identifier is 0. It is visited before any rebuilt category.
     */
    public static final LeaderCategory Never = new LeaderCategory("Never", new java.awt.Color(9, 246, 76, 200));
    private TimeExceptionsForm exceptions = null;

    public LeaderScheduleModel(TimeExceptionsForm exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Picks a period list from tp, where any value outside 1 to 3 means period 0, and then
     * searches it for day d. For example, getResource(1, 3) returns the last entry of period 3's
     * list. If no entry has day d, the first period-0 resource (day 2) is returned, whatever tp
     * was.
     */
    public static LeaderResource getResource(int d, int tp) {
        List<Resource> res;
        switch (tp) {
            case 1: {
                res = TP02Resources;
                break;
            }
            case 2: {
                res = TP03Resources;
                break;
            }
            case 3: {
                res = TP04Resources;
                break;
            }
            case 0:
            default:
                res = TP01Resources;
                break;
        }

        for (Resource r : res) {
            if (((LeaderResource) r).getDayOfWeek() == d) {
                return (LeaderResource) r;
            }
        }
        return (LeaderResource) TP01Resources.get(0);
    }

    /**
     * Derives the period from the resource's colour, not from getPeriod. Any colour other than the
     * three listed gives 0, including period 0's own colour and the white group markers. The cast
     * requires a LeaderResource.
     */
    public static int getTimePeriod(Appointment a) {
        LeaderResource res = (LeaderResource) a.getResource();
        if (res.getColor().equals(TP02Color)) {
            return 1;
        } else if (res.getColor().equals(TP03Color)) {
            return 2;
        } else if (res.getColor().equals(TP04Color)) {
            return 3;
        }
        return 0;
    }

    public int getNumberOfAppointments() {
        return Appointments.size();
    }

    /**
     * Returns the shared list itself. Changes made through it skip the fire notifications.
     */
    public List<Appointment> getAppointments() {
        return Appointments;
    }

    /**
     * Visits the appointments for the given time period
     *
     * @param visitor The visitor to visit appointments with
     * @param period  The time period
     */
    @Override
    public void visitAppointments(final AppointmentVisitor visitor, final int period) {
        // Filters on the appointment's stored period, not on its resource's colour.
        for (Appointment a : Appointments) {
            if (a.getPeriod() != period) {
                continue;
            }
            visitor.visitAppointment(a);
        }
    }

    /**
     * Visits the resources in the schedule.
     *
     * @param visitor The visitor to visit resources with.
     */
    @Override
    public void visitResources(ResourceVisitor visitor, int period) {

        List<Resource> res;
        // A period outside 0 to 3 visits nothing.
        if (period == TP[0]) {                  // TP01
            res = TP01Resources;
        } else if (period == TP[1]) {           // TP02
            res = TP02Resources;
        } else if (period == TP[2]) {                    // TP03
            res = TP03Resources;
        } else if (period == TP[3]) {           // TP04
            res = TP04Resources;
        } else {
            return;
        }

        for (Resource r : res) {
            visitor.visitResource(r);
        }
    }

    /**
     * Kept across visits so that an exception that still exists keeps the same category object and
     * colour.
     */
    private List<LeaderCategory> _categories = new ArrayList<LeaderCategory>();

    static {
        TP01Resources.add(new LeaderResource(2, TP01Color));
        TP01Resources.add(new LeaderResource(3, TP01Color));
        TP01Resources.add(new LeaderResource(4, TP01Color));
        TP01Resources.add(new LeaderResource(5, TP01Color));
        TP01Resources.add(new LeaderResource(6, TP01Color));
        TP01Resources.add(new LeaderResource(7, TP01Color));
        TP01Resources.add(new LeaderResource(1, TP01Color));

        TP02Resources.add(new LeaderResource(2, TP02Color));
        TP02Resources.add(new LeaderResource(3, TP02Color));
        TP02Resources.add(new LeaderResource(4, TP02Color));
        TP02Resources.add(new LeaderResource(5, TP02Color));
        TP02Resources.add(new LeaderResource(6, TP02Color));
        TP02Resources.add(new LeaderResource(7, TP02Color));
        TP02Resources.add(new LeaderResource(1, TP02Color));

        TP03Resources.add(new LeaderResource(2, TP03Color));
        TP03Resources.add(new LeaderResource(3, TP03Color));
        TP03Resources.add(new LeaderResource(4, TP03Color));
        TP03Resources.add(new LeaderResource(5, TP03Color));
        TP03Resources.add(new LeaderResource(6, TP03Color));
        TP03Resources.add(new LeaderResource(7, TP03Color));
        TP03Resources.add(new LeaderResource(1, TP03Color));

        TP04Resources.add(new LeaderResource(2, TP04Color));
        TP04Resources.add(new LeaderResource(3, TP04Color));
        TP04Resources.add(new LeaderResource(4, TP04Color));
        TP04Resources.add(new LeaderResource(5, TP04Color));
        TP04Resources.add(new LeaderResource(6, TP04Color));
        TP04Resources.add(new LeaderResource(7, TP04Color));
        TP04Resources.add(new LeaderResource(1, TP04Color));
    }

    /**
     * Visits the categories in the schedule.
     *
     * @param visitor The visitor to visit categories with.
     */
    public void visitCategories(CategoryVisitor visitor) {
        // Rebuild the categories list from the current time exceptions
        List<TimeExceptionsModel> timeExceptions = exceptions.getTimeExceptions();
        // Requires a non-null form from the constructor. Each exception reuses the cached category
        // whose label matches, ignoring case, or otherwise gets a new one in the default green.
        // Categories whose exception has gone are dropped when the cache is replaced.
        List<LeaderCategory> newList = new ArrayList<LeaderCategory>();
        for (TimeExceptionsModel x : timeExceptions) {
            String key = x.toString();
            boolean found = false;
            for (LeaderCategory lc : _categories) {
                // If two exceptions share a key, both map to the same cached category, so it
                // appears twice in the list.
                if (lc.toString().equalsIgnoreCase(key)) {
                    newList.add(lc);
                    found = true;
                    break;
                }
            }
            if (!found) {
                newList.add(new LeaderCategory(x, new java.awt.Color(9, 246, 76, 200)));
            }
        }

        _categories = newList;

        // Never is always visited first. The visitor's return value is ignored, so a visitor
        // cannot stop the walk early.
        visitor.visitCategory(Never);
        for (LeaderCategory category : _categories) {
            visitor.visitCategory(category);
        }
    }

    /** The category a time period stores (its valid-week identifier); Never when no special event has it. */
    public LeaderCategory getCategory(final int identifier) {
        // A one-element array lets the anonymous visitor store its result. Only the first match is
        // kept, and each call rebuilds the category list. Identifier 0 matches Never first. An
        // identifier that matches nothing also returns Never.
        final LeaderCategory[] found = {null};
        visitCategories(new CategoryVisitor() {
            public boolean visitCategory(LeaderCategory category) {
                if (found[0] == null && category.getIdentifier() == identifier) found[0] = category;
                return true;
            }
        });
        return found[0] != null ? found[0] : Never;
    }


    /**
     * A null period throws, and a period outside 0 to 3 returns without firing. The resource is
     * always appended, and index is passed only to the listeners.
     */
    public void addResource(Resource res, Integer period, int index) {
        List<Resource> resources;
        if (period.equals(LeaderScheduleModel.TP[0])) {                            // TP01
            resources = TP01Resources;
        } else if (period.equals(LeaderScheduleModel.TP[1])) {                     // TP02
            resources = TP02Resources;
        } else if (period.equals(LeaderScheduleModel.TP[2])) {                     // TP03
            resources = TP03Resources;
        } else if (period.equals(LeaderScheduleModel.TP[3])) {                     // TP04
            resources = TP04Resources;
        } else {
            return;
        }
        resources.add(res);
        fireResourceAdded(res, period, index);
    }

    /**
     * The target list comes from the appointment's period, and any value other than 1 to 3 means
     * period 0.
     */
    public void addAppointment(Appointment appointment) {
        List<Resource> res = TP01Resources;
        switch (appointment.getPeriod()) {
            case 1: {                                                           // TP2
                res = TP02Resources;
                break;
            }
            case 2: {                                                           // TP3
                res = TP03Resources;
                break;
            }
            case 3: {                                                           // TP4
                res = TP04Resources;
                break;
            }
            default: {
                break;
            }
        }

        // The comparison is by identity. The marker for days 2 to 6 uses indices 0 to 4, the
        // all-week marker uses all seven, and the weekend marker uses indices 5 and 6. Expansion
        // requires a LeaderPeriod and the list order set by the static block, and the original
        // appointment is not stored.
        if (appointment.getResource() == LeaderScheduleModel.LUN_VEN) {
            for (int i = 0; i < 5; i++) {
                LeaderResource x = (LeaderResource) res.get(i);
                // Each copy takes the day of its target resource and then gets that resource in
                // place of the marker.
                LeaderPeriod a = new LeaderPeriod(x.getDayOfWeek(), (LeaderPeriod) appointment);
                a.setResource(x);
                Appointments.add(a);
                fireAppointmentAdded(a);
            }
        } else if (appointment.getResource() == LeaderScheduleModel.LUN_DOM) {
            for (int i = 0; i < 7; i++) {
                LeaderResource x = (LeaderResource) res.get(i);
                LeaderPeriod a = new LeaderPeriod(x.getDayOfWeek(), (LeaderPeriod) appointment);
                a.setResource(x);
                Appointments.add(a);
                fireAppointmentAdded(a);
            }
        } else if (appointment.getResource() == LeaderScheduleModel.SAB_DOM) {
            LeaderResource x = (LeaderResource) res.get(5);
            LeaderPeriod a = new LeaderPeriod(x.getDayOfWeek(), (LeaderPeriod) appointment);
            a.setResource(x);
            Appointments.add(a);
            fireAppointmentAdded(a);
            x = (LeaderResource) res.get(6);
            a = new LeaderPeriod(x.getDayOfWeek(), (LeaderPeriod) appointment);
            a.setResource(x);
            Appointments.add(a);
            fireAppointmentAdded(a);
        } else {
            // An appointment on an ordinary resource is stored as given.
            Appointments.add(appointment);
            fireAppointmentAdded(appointment);
        }
    }

    /**
     * Only notifies listeners, so the caller must already have changed the appointment.
     */
    public void updateAppointment(Appointment appointment) {
        fireAppointmentUpdated(appointment);
    }

    public void updateResource(Resource resource) {
        fireResourceUpdated(resource);
    }

    /**
     * Removal uses equals, and the event fires whether or not the resource was in the list.
     */
    public void deleteResource(Resource resource, Integer period) {
        List<Resource> resources;
        if (period.equals(LeaderScheduleModel.TP[0])) {                            // TP01
            resources = TP01Resources;
        } else if (period.equals(LeaderScheduleModel.TP[1])) {                     // TP02
            resources = TP02Resources;
        } else if (period.equals(LeaderScheduleModel.TP[2])) {                     // TP03
            resources = TP03Resources;
        } else if (period.equals(LeaderScheduleModel.TP[3])) {                     // TP04
            resources = TP04Resources;
        } else {
            return;
        }
        resources.remove(resource);
        fireResourceRemoved(resource, period);
    }

    /**
     * Fires even if the appointment was not present.
     */
    public void deleteAppointment(Appointment appointment) {
        Appointments.remove(appointment);
        fireAppointmentRemoved(appointment);
    }

    public void deleteAllAppointments() {
        Appointments.clear();
        fireAppointmentRemovedAll();
    }

    @Override
    public LocalTime getEndTime() {
        // Together with getStartTime, this makes the scheduler span a full day.
        return new LocalTime(23, 59, 59);
    }

    @Override
    public LocalTime getStartTime() {
        return new LocalTime(0, 0, 0);
    }

}

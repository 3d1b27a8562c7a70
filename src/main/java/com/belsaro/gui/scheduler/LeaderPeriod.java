/*
 * An appointment in the scheduler: a titled block with a start time and a duration, on one day and
 * in one time period, attached to a resource and a category. Two flags mark short or long TD
 * periods and choose the colour it is drawn in. The static create method is the full builder. The
 * day-copy constructor lets the schedule model spread one appointment across several day
 * resources.
 */
package com.belsaro.gui.scheduler;

import com.thirdnf.resourceScheduler.Appointment;
import com.thirdnf.resourceScheduler.Resource;

import java.awt.Color;

import org.joda.time.Duration;
import org.joda.time.LocalTime;

public class LeaderPeriod implements Appointment {

    /**
     * Category and resource are held by reference, so copies made by the day constructor share
     * them until setResource replaces the resource.
     */
    private LeaderCategory _category;
    private LeaderResource _resource;
    private int _day;
    private int _period;
    private String _title;
    /**
     * Null when built with the five-argument constructor until setTime is called.
     */
    private LocalTime _dateTime;
    /**
     * Null when built with the five-argument constructor until setDuration is called.
     */
    private Duration _duration;
    private boolean _allDay;
    private boolean _shortTd;
    private boolean _longTd;

    /**
     * The three colours carry alpha values below 255, so blocks drawn with them are partly
     * see-through.
     */
    private final static Color NORMAL_COLOR = new Color(9, 246, 76, 200);
    private final static Color SHORTTD_COLOR = new Color(202, 255, 112, 150);
    private final static Color LONDTD_COLOR = new Color(127, 0, 255, 150);

    /**
     * Copies every field from r except the day. The time and duration are wrapped in new objects,
     * so r must already have both set, as it does when built by create.
     */
    public LeaderPeriod(int day, LeaderPeriod r) {
        _day = day;
        _period = r._period;
        _title = r._title;
        _category = r._category;
        _resource = r._resource;
        _dateTime = new LocalTime(r._dateTime);
        _duration = new Duration(r._duration);
        _allDay = r._allDay;
        _shortTd = r._shortTd;
        _longTd = r._longTd;
    }

    /**
     * Leaves the time and duration null and all flags false. create fills in the time and duration
     * afterwards.
     */
    public LeaderPeriod(String title, int day, int period, LeaderCategory c, LeaderResource r) {
        _day = day;
        _period = period;
        _title = title;
        _category = c;
        _resource = r;
    }

    public LeaderCategory getCategory() {
        return _category;
    }

    public void setCategory(LeaderCategory category) {
        _category = category;
    }

    @Override
    public LocalTime getTime() {
        return _dateTime;
    }

    @Override
    public Resource getResource() {
        return _resource;
    }

    public void setResource(LeaderResource res) {
        _resource = res;
    }

    @Override
    public Duration getDuration() {
        return _duration;
    }

    @Override
    public int getDay() {
        return _day;
    }

    @Override
    public int getPeriod() {
        return _period;
    }

    @Override
    public boolean isAllDay() {
        return _allDay;
    }

    @Override
    public boolean isShortTd() {
        return _shortTd;
    }

    @Override
    public boolean isLongTd() {
        return _longTd;
    }

    public void setAllDay(boolean b) {
        _allDay = b;
    }

    public void setShortTd(boolean b) {
        _shortTd = b;
    }

    public void setLongTd(boolean b) {
        _longTd = b;
    }

    public void setDuration(Duration d) {
        _duration = d;
    }

    @Override
    public String getTitle() {
        return _title;
    }

    /**
     * The short TD flag is tested first, so a period with both flags set is drawn in the short
     * colour.
     */
    public Color getColor() {
        if (_shortTd) {
            return SHORTTD_COLOR;
        }
        if (_longTd) {
            return LONDTD_COLOR;
        }
        return NORMAL_COLOR;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public void setTime(LocalTime t) {
        _dateTime = t;
    }

    /**
     * The type argument chooses the flags: 1 sets short TD, 2 sets long TD, and any other value
     * leaves both false. For example, create(t, 2, 0, c, r, time, 90, 2) gives a 90-minute
     * duration with the long TD flag set, and getColor returns the long colour.
     */
    public static LeaderPeriod create(String title, int day, int period, LeaderCategory c, LeaderResource r,
                                      LocalTime time, int durationMinutes, int type) {
        LeaderPeriod a = new LeaderPeriod(title, day, period, c, r);
        a.setTime(time);
        a.setDuration(Duration.standardMinutes(durationMinutes));
        switch (type) {
            case 1: {
                a.setShortTd(true);
                break;
            }
            case 2: {
                a.setLongTd(true);
                break;
            }
            default:
                break;
        }
        return a;
    }

    @Override
    public String toString() {
        return "LeaderPeriod{" + "_category=" + _category + ", _resource=" + _resource + ", _day=" + _day + ", _title=" +
                _title + ", _dateTime=" + _dateTime + ", _duration=" + _duration + ", allDay=" + _allDay + ", shortTd=" +
                _shortTd + ", longTd=" + _longTd + '}';
    }
}

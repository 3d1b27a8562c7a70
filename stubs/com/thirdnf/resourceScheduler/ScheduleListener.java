// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler;

import org.joda.time.LocalTime;

/** Told of a click on empty space of the schedule: the column's resource, the shown period, the time clicked. */
public interface ScheduleListener {

	void actionPerformed(Resource resource, int period, LocalTime time);
}

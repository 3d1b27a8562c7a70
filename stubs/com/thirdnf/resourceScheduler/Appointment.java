// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler;

import org.joda.time.Duration;
import org.joda.time.LocalTime;

/** A block of time on a resource of a time period. */
public interface Appointment {

	LocalTime getTime();

	Resource getResource();

	Duration getDuration();

	int getDay();

	int getPeriod();

	boolean isAllDay();

	boolean isShortTd();

	boolean isLongTd();

	String getTitle();
}

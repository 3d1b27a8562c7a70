// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler;

/** A column of the schedule. */
public interface Resource {
}

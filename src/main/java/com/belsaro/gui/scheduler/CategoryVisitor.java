/*
 * Callback for each category that a schedule model walks through.
 */
package com.belsaro.gui.scheduler;

public interface CategoryVisitor {

    public boolean visitCategory(LeaderCategory category);

}

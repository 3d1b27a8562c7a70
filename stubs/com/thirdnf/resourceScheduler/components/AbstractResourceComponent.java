// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler.components;

import com.thirdnf.resourceScheduler.Resource;

import javax.swing.JComponent;

/** The header of a column of the schedule. */
public abstract class AbstractResourceComponent extends JComponent {

	private final Resource resource;

	public AbstractResourceComponent(Resource resource) {
		this.resource = resource;
	}

	public Resource getResource() {
		return resource;
	}
}

/*
 * Callbacks taking a Resource to edit it or delete it.
 */
package com.belsaro.gui.scheduler;

import com.thirdnf.resourceScheduler.Resource;

public interface ResourceListener {

	void handleEdit(Resource res);
	void handleDelete(Resource res);

}

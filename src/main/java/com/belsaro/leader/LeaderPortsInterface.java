/*
 * Callback that receives the list of serial port names when a port scan is done.
 */
package com.belsaro.leader;

import java.util.List;

public interface LeaderPortsInterface {
	public void serialPortListDone(List<String> list) ;
}

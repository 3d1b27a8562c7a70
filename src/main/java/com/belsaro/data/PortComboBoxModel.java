package com.belsaro.data;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The device list: "iButton" first, then the serial ports */
public class PortComboBoxModel extends DefaultComboBoxModel<String> {

	private static final long serialVersionUID = 1L;

	public PortComboBoxModel(List<String> ports) {
		super(ports.toArray(new String[ports.size()]));
	}
}

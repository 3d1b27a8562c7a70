// Stand-in replacement of the outside library com.thirdnf.resourceScheduler (not served by any registry),
// written from its callers in this project.
package com.thirdnf.resourceScheduler;

import com.thirdnf.resourceScheduler.components.AbstractAppointmentComponent;
import com.thirdnf.resourceScheduler.components.AbstractResourceComponent;
import com.thirdnf.resourceScheduler.components.BasicComponentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.joda.time.LocalTime;

/**
 * A day schedule: one column per resource of the shown time period (headers made by the component factory),
 * each appointment a factory-made component placed by its time over the model's start..end time.
 * Rebuilt on every model fire. A click on empty space tells the ScheduleListeners the column's resource,
 * the shown period and the time at the click.
 */
public class Scheduler extends JComponent {

	private static final int HEADER_HEIGHT = 24;
	private static final int GUTTER_WIDTH = 44;

	private final List<ScheduleListener> scheduleListeners = new ArrayList<ScheduleListener>();
	private final List<Resource> resources = new ArrayList<Resource>();
	private final List<AbstractResourceComponent> headers = new ArrayList<AbstractResourceComponent>();
	private final List<AbstractAppointmentComponent> blocks = new ArrayList<AbstractAppointmentComponent>();
	private BasicComponentFactory factory;
	private AbstractScheduleModel model;
	private int period;

	private final ChangeListener modelListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			rebuild();
		}
	};

	public Scheduler() {
		setLayout(null);
		setOpaque(true);
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(GUTTER_WIDTH + 7 * 90, HEADER_HEIGHT + 24 * 20));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
					handleClick(e.getX(), e.getY());
			}
		});
	}

	public void addScheduleListener(ScheduleListener listener) {
		scheduleListeners.add(listener);
	}

	public void setComponentFactory(BasicComponentFactory factory) {
		this.factory = factory;
		rebuild();
	}

	public void setModel(AbstractScheduleModel model) {
		if (this.model != null)
			this.model.removeChangeListener(modelListener);
		this.model = model;
		if (model != null)
			model.addChangeListener(modelListener);
		rebuild();
	}

	public void showPeriod(int period) {
		this.period = period;
		rebuild();
	}

	private void rebuild() {
		removeAll();
		resources.clear();
		headers.clear();
		blocks.clear();
		if (model != null && factory != null) {
			model.visitResources(new ResourceVisitor() {
				public boolean visitResource(Resource resource) {
					AbstractResourceComponent c = factory.makeResourceComponent(resource);
					resources.add(resource);
					headers.add(c);
					add(c);
					return true;
				}
			}, period);
			model.visitAppointments(new AppointmentVisitor() {
				public boolean visitAppointment(Appointment appointment) {
					if (resources.contains(appointment.getResource())) {
						AbstractAppointmentComponent c = factory.makeAppointmentComponent(appointment);
						blocks.add(c);
						add(c);
					}
					return true;
				}
			}, period);
		}
		doLayout();
		revalidate();
		repaint();
	}

	private int columnX(int column) {
		int n = Math.max(resources.size(), 1);
		return GUTTER_WIDTH + column * (getWidth() - GUTTER_WIDTH) / n;
	}

	private int startMillis() {
		return model.getStartTime().getMillisOfDay();
	}

	private int endMillis() {
		return model.getEndTime().getMillisOfDay();
	}

	private int timeToY(long millisOfDay) {
		long span = Math.max(endMillis() - startMillis(), 1);
		long m = Math.max(startMillis(), Math.min(endMillis(), millisOfDay));
		return HEADER_HEIGHT + (int) ((m - startMillis()) * (getHeight() - 1 - HEADER_HEIGHT) / span);
	}

	@Override
	public void doLayout() {
		for (int i = 0; i < headers.size(); i++)
			headers.get(i).setBounds(columnX(i), 0, columnX(i + 1) - columnX(i), HEADER_HEIGHT);
		for (AbstractAppointmentComponent c : blocks) {
			Appointment a = c.getAppointment();
			int column = resources.indexOf(a.getResource());
			long start = a.getTime().getMillisOfDay();
			int top = timeToY(start);
			int bottom = timeToY(start + a.getDuration().getMillis());
			c.setBounds(columnX(column) + 2, top, columnX(column + 1) - columnX(column) - 4, Math.max(bottom - top, 6));
		}
	}

	private void handleClick(int x, int y) {
		if (model == null || y < HEADER_HEIGHT || x < GUTTER_WIDTH || resources.isEmpty())
			return;
		int column = -1;
		for (int i = 0; i < resources.size(); i++)
			if (x >= columnX(i) && x < columnX(i + 1))
				column = i;
		if (column < 0)
			return;
		long span = endMillis() - startMillis();
		long millis = startMillis() + (long) (y - HEADER_HEIGHT) * span / Math.max(getHeight() - 1 - HEADER_HEIGHT, 1);
		millis = Math.min(millis, endMillis()) / 60000 * 60000;
		LocalTime time = LocalTime.fromMillisOfDay(millis);
		Resource resource = resources.get(column);
		for (ScheduleListener l : new ArrayList<ScheduleListener>(scheduleListeners))
			l.actionPerformed(resource, period, time);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (model == null)
			return;
		FontMetrics fm = g.getFontMetrics();
		int hourHeight = (getHeight() - HEADER_HEIGHT) / 24;
		int labelEvery = hourHeight >= fm.getHeight() ? 1 : 2;
		for (int h = 0; h < 24; h++) {
			long millis = h * 3600000L;
			if (millis < startMillis() || millis > endMillis())
				continue;
			int y = timeToY(millis);
			g.setColor(new Color(225, 225, 225));
			g.drawLine(GUTTER_WIDTH, y, getWidth(), y);
			if (h % labelEvery == 0) {
				g.setColor(Color.DARK_GRAY);
				g.drawString(String.format("%02d:00", h), 4, y + fm.getAscent());
			}
		}
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i <= resources.size(); i++)
			g.drawLine(columnX(i), 0, columnX(i), getHeight());
	}
}

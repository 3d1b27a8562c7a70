package com.belsaro.gui.scheduler;

import com.belsaro.app.Language;
import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.components.AbstractResourceComponent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Header of a day column, painted in the colour of its time period.
 * With a listener set, its popup menu offers Edit and Delete.
 */
public class LeaderResourceComponent extends AbstractResourceComponent {

	private ResourceListener _resourceListener;

	public LeaderResourceComponent(Resource resource) {
		super(resource);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	public void setResourceListener(ResourceListener resourceListener) {
		_resourceListener = resourceListener;
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger() || _resourceListener == null)
			return;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem edit = new JMenuItem(Language.getString("EDIT"));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_resourceListener.handleEdit(getResource());
			}
		});
		menu.add(edit);
		JMenuItem delete = new JMenuItem(Language.getString("DELETE"));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_resourceListener.handleDelete(getResource());
			}
		});
		menu.add(delete);
		menu.show(this, e.getX(), e.getY());
	}

	@Override
	protected void paintComponent(Graphics g) {
		Resource resource = getResource();
		g.setColor(resource instanceof LeaderResource ? ((LeaderResource) resource).getColor() : Color.LIGHT_GRAY);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setColor(Color.BLACK);
		FontMetrics fm = g.getFontMetrics();
		String text = String.valueOf(resource);
		g.drawString(text, Math.max((getWidth() - fm.stringWidth(text)) / 2, 2), (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
	}
}

/*
 * Paints a day column's header: it fills the area with the resource's colour (light grey for other
 * resource types), adds a grey outline and draws the resource's text centred.
 */
package com.belsaro.gui.scheduler;

import com.thirdnf.resourceScheduler.Resource;
import com.thirdnf.resourceScheduler.components.AbstractResourceComponent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Header of a day column, painted in the colour of its time period.
 */
public class LeaderResourceComponent extends AbstractResourceComponent {

	private ResourceListener _resourceListener;

	public LeaderResourceComponent(Resource resource) {
		super(resource);
	}

	public void setResourceListener(ResourceListener resourceListener) {
		_resourceListener = resourceListener;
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
		// The text is centred horizontally but never starts less than 2 pixels from the left when
		// it is wider than the header. The baseline centres the glyphs vertically: with height 20,
		// ascent 12 and descent 3, y = (20+12-3)/2 = 14.
		g.drawString(text, Math.max((getWidth() - fm.stringWidth(text)) / 2, 2), (getHeight() + fm.getAscent() - fm.getDescent()) / 2);
	}
}

/*
 * Pairs a display colour with either a plain title or a time-exceptions model. When a model is
 * present, it supplies both the identifier and the label.
 */
package com.belsaro.gui.scheduler;

import com.belsaro.gui.controls.TimeExceptionsModel;

import java.awt.Color;

public class LeaderCategory {

    private final Color _color;
    private final String _title;
    private TimeExceptionsModel _model;

    public LeaderCategory(String id, Color color) {
        _title = id;
        _color = color;
        _model = null;
    }

    public LeaderCategory(TimeExceptionsModel t, Color color) {
        _title = "";
        _color = color;
        _model = t;
    }

    public TimeExceptionsModel getModel() {
        return _model;
    }


    public Color getColor() {
        return _color;
    }

    /**
     * A category built from a plain title reports 0, so a lookup for identifier 0 matches such
     * categories.
     */
    public int getIdentifier() {
        return _model != null ? _model.getIdentifier() : 0;
    }

    @Override
    public String toString() {
        // The model's short label takes precedence over the title. visitCategories compares this
        // string, ignoring case, with each exception's toString.
        if (_model != null) {
            return _model.getShortLabel();
        }
        return _title;
    }
}

/*
 * Represents one selectable time point string with two separate flags: selected, which is set by
 * the constructor, and a clicked flag, which starts true.
 */
package com.velranor.badianhou_android.model;

/**
 * <p><b>Package</b> com.velranor.badianhou_android.model
 * <p><b>FileName</b> TimePointModel
 */
public class TimePointModel {
    /**
     * Starts true for every new instance; the constructor does not change it.
     */
    private boolean isClicked = true;
    private String timepoint;
    private boolean selected;


    public TimePointModel(String timepoint, boolean selected) {
        this.timepoint = timepoint;
        this.selected = selected;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

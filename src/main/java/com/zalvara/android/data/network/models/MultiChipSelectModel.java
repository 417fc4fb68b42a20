package com.zalvara.android.data.network.models;

/** One row of a multi-select list: a value with its label, its check and the group it sits in. */
public class MultiChipSelectModel {
    private String label;
    private String value;
    private String parent;
    private boolean checkBoxSelectionStatus;
    private boolean isParent;

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getParent() { return parent; }

    public void setParent(String parent) { this.parent = parent; }

    public boolean isCheckBoxSelectionStatus() { return checkBoxSelectionStatus; }

    public void setCheckBoxSelectionStatus(boolean checkBoxSelectionStatus) { this.checkBoxSelectionStatus = checkBoxSelectionStatus; }

    /** A group header row, not a value of its own. */
    public boolean isParent() { return isParent; }

    public void setisParent(boolean isParent) { this.isParent = isParent; }
}

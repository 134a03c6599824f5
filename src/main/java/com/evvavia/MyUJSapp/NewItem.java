/*
 * Holds one list row: a headline and a value, plus an optional name, a combined text and a check
 * box.
 */
package com.evvavia.MyUJSapp;

import android.widget.CheckBox;

public class NewItem {
	
	private String headline;
    private String reporterName;
    private String combind;
    public String getCombind() {
		return combind;
	}

	public void setCombind(String headline, String reporterName) {
		// Joins the two values with tab, space, tab: ("Units", "120") gives "Units\t \t120".
		this.combind = headline+"\t \t"+reporterName;
	}
	private String consName;
	private CheckBox checkBox;
	
    public String getHeadline() {
        return headline;
    }
   
    public void setHeadline(String headline) {
        this.headline = headline;
    }
    public String getReporterName() {
        return reporterName;
    }
    public String getConsName() {
        return consName;
    }
    
    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }
    /**
     * Stores its argument, named reporterName, into consName.
     */
    public void setConsName(String reporterName) {
        this.consName = reporterName;
    }
    public CheckBox getCheckBox() {
		return checkBox;
	}
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
}

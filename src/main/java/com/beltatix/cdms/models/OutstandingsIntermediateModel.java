/*
 * Holds a name, a location and a spares outstanding amount for one row.
 */
package com.beltatix.cdms.models;

public class OutstandingsIntermediateModel {

    String name = "";
    String location = "";
    /**
     * Text that starts at "0", so an unset row reads as zero rather than blank.
     */
    String sparesOutstanding = "0";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSparesOutstanding() {
        return sparesOutstanding;
    }

    public void setSparesOutstanding(String sparesOutstanding) {
        this.sparesOutstanding = sparesOutstanding;
    }
}

/*
 * Serializable record of one event listing with id, name, type, level, date, address and
 * description, all Strings that default to empty.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class EventListingModel implements Serializable {

    /**
     * The id is a String, so ids compare as text.
     */
    String eventId = "";
    String eventName = "";
    String eventType = "";
    String eventLevel = "";
    /**
     * Plain text; no date format is enforced.
     */
    String eventDate = "";
    String eventAddress = "";
    /**
     * Has a setter but no getter, so it cannot be read through this class, though serialization
     * still carries it.
     */
    String eventDescription = "";

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(String eventLevel) {
        this.eventLevel = eventLevel;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String eventAddress) {
        this.eventAddress = eventAddress;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }
}

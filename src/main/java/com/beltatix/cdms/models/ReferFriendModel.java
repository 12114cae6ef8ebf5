/*
 * Pairs an id with a name for a friend referral entry; both start as empty strings and are stored
 * as given.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class ReferFriendModel implements Serializable {

    private String Id = "";
    private String name = "";

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

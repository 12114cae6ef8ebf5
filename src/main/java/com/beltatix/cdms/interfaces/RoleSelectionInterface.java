/*
 * Single callback that delivers the chosen role name as a string.
 */
package com.beltatix.cdms.interfaces;

public interface RoleSelectionInterface {
    void callbackRoleSelection(String rollName);
}

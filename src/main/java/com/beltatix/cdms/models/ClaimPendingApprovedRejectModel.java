/*
 * Empty class declaring no fields or methods of its own.
 */
package com.beltatix.cdms.models;

public class ClaimPendingApprovedRejectModel {
}

/*
 * Callback contract for permission results: granted, with or without the permission arrays, or
 * blocked.
 */
package com.beltatix.cdms.interfaces;

public interface InterfacePermissionRequester {
  void onPermissionGranted(int requestCode);
  void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults);

  void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults);
}

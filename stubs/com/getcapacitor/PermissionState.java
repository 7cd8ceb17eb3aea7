// Stand-in for Capacitor's PermissionState: the state of a plugin's permission alias.
package com.getcapacitor;

public enum PermissionState { GRANTED, DENIED, PROMPT }

package com.justadeveloper96.helpers.arch;

/**
 * Stand-in for the in-house helpers library (not published): the state of a loaded resource.
 */
public enum Status {
    SUCCESS, ERROR, UNSUCCESSFUL, LOADING
}

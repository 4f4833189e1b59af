package com.ralneno.model;

/**
 * Third-party login; the login screen only declares a field of it.
 */
public class SanFangModel {
}
